/*
 * Robolectric tests that drive the account dialogs through their views as a user would, against
 * the platform server that Host starts. Each test starts the example game, whose main dialog is
 * the starting point, then types, clicks and reads toasts. Steps that depend on the network use
 * waitFor, because answers arrive through Handlers from worker threads. newPhone gives each test
 * its own numbers.
 */
package com.belvotia.activity;

import static com.belvotia.Host.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.CheckBox;

import com.belvotia.biz.UserDao;
import com.belvotia.example.ExampleGame;
import com.belvotia.util.Conet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main page, phone registration, the real-name step, the agreement, password retrieval. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

	/**
	 * Other dialogs have no view with this id, so the lookup gives null for them.
	 */
	private static boolean isMainPage(Dialog d) {
		return view(d, "ledi_main_phone_register") != null;
	}

	/** Opens the registration dialog from the main page and fills it; the agreement left unticked. */
	private Dialog registrationForm(String phone, String code, String password) throws Exception {
		startGame();
		// dialog() is the latest dialog shown, so after this click it is the registration form.
		view(dialog(), "ledi_main_phone_register").performClick();
		Dialog reg = dialog();
		type(view(reg, "phone_name_edit1"), phone);
		type(view(reg, "phone_name_edit_pass1"), code);
		type(view(reg, "register_password_edit"), password);
		return reg;
	}

	/** Registers a new phone through the dialog, up to the real-name step. */
	private Dialog registerThroughDialog(String phone) throws Exception {
		// The code stays blank at first, since the real one exists only after the SMS request
		// below.
		Dialog reg = registrationForm(phone, "", "abc12345");
		view(reg, "bind_phone_yanzheng1").performClick();
		// The code is read straight from the platform server instead of an SMS.
		waitFor("SMS code", () -> platform.code(phone) != null);
		type(view(reg, "phone_name_edit_pass1"), platform.code(phone));
		((CheckBox) view(reg, "landing_remember_password1")).setChecked(true);
		// The agreement box ticked above is needed, or registration stops at 请选中协议.
		view(reg, "login_sure1").performClick();
		// Registration has finished once the real-name dialog, found by its confirm button, is on
		// top.
		waitFor("real-name dialog", () -> view(dialog(), "pay_realname_yes2") != null);
		return dialog();
	}

	@Test
	public void mainPageLeadsToRegistrationAndRetrievalAndBack() throws Exception {
		startGame();
		assertTrue(isMainPage(dialog()));
		view(dialog(), "ledi_main_phone_register").performClick();
		// This back button must bring the main page back.
		view(dialog(), "landing_phone_zhuche1").performClick();
		assertTrue(isMainPage(dialog()));
		view(dialog(), "ledi_main_retrieve_password").performClick();
		view(dialog(), "ledi_identify_back").performClick();
		assertTrue(isMainPage(dialog()));
	}

	@Test
	public void smsCodeRefusesBadPhonesThenCountsDown() throws Exception {
		String registered = newPhone();
		Dialog reg = registrationForm("", "", "");
		// registered already exists on the platform before any click, so its code request must be
		// refused.
		register(registered);
		view(reg, "bind_phone_yanzheng1").performClick();
		// Empty and malformed numbers are refused before any request, so the toast can be read
		// without waiting.
		assertEquals("手机号不能为空！", toast());
		type(view(reg, "phone_name_edit1"), "12345678901");
		view(reg, "bind_phone_yanzheng1").performClick();
		assertEquals("请输入正确的手机号！", toast());
		type(view(reg, "phone_name_edit1"), registered);
		view(reg, "bind_phone_yanzheng1").performClick();
		// The already-registered answer comes from the platform, so it has to be waited for.
		waitForToast("手机号已注册");
		type(view(reg, "phone_name_edit1"), newPhone());
		view(reg, "bind_phone_yanzheng1").performClick();
		// A fresh number gets a code, and the button turns into a disabled countdown.
		waitFor("countdown", () -> text(view(reg, "bind_phone_yanzheng1")).startsWith("请等待"));
		assertFalse(view(reg, "bind_phone_yanzheng1").isEnabled());
	}

	@Test
	public void registrationFieldChecks() throws Exception {
		// Each row is phone, code, password and the expected toast, with the fields valid up to
		// the one the row breaks. abc_1234 fails on the underscore. The last row fills every field
		// correctly but leaves the agreement unticked.
		String[][] cases = { { "", "123456", "abc12345", "任意信息都不能为空！" },
				{ "1381234567", "123456", "abc12345", "手机号格式错误！" },
				{ "13812345678", "12345", "abc12345", "验证码格式错误！" },
				{ "13812345678", "123456", "13812345678", "密码不能和手机号一致" },
				{ "13812345678", "123456", "abc_1234", "密码输入有误" },
				{ "13812345678", "123456", "abc12345", "请选中协议" } };
		for (String[] c : cases) {
			// Each case starts a new game and a new form, so no text carries over.
			Dialog reg = registrationForm(c[0], c[1], c[2]);
			view(reg, "login_sure1").performClick();
			assertEquals(c[3], toast());
		}
	}

	@Test
	public void registrationSavesTheAccountAndStartsTheRealNameStep() throws Exception {
		String phone = newPhone();
		registerThroughDialog(phone);
		// The account must be saved on the device under its phone as the name, and in pfUser as
		// userName.
		assertNotNull(new UserDao(dialog().getContext()).find(phone));
		assertEquals(phone, MainPagerActivityDialog.pfUser.getString("userName", null));
		// The registration report reaches the platform on another thread, so it is polled.
		waitFor("registration report", () -> platform.reported(phone));
	}

	@Test
	public void realNameStepEndsInTheLoginCallback() throws Exception {
		Dialog realName = registerThroughDialog(newPhone());
		type(view(realName, "pay_realname"), "张三");
		type(view(realName, "pay_realname2"), "1101011990");
		// A ten-digit ID is refused with the retry toast, and the dialog stays open for a second
		// try.
		view(realName, "pay_realname_yes2").performClick();
		waitForToast("身份证号码验证失败，请从新尝试！");
		// An 18-character ID ending in X is accepted.
		type(view(realName, "pay_realname2"), "11010119900307123X");
		view(realName, "pay_realname_yes2").performClick();
		// Success ends in the game's login callback carrying the session id and uid now in Conet.
		waitFor("login callback", () -> ExampleGame.said.contains("login " + Conet.session_id + " " + Conet.uid));
		assertFalse(Conet.uid.isEmpty());
	}

	@Test
	public void agreementOpensAndCloses() throws Exception {
		Dialog reg = registrationForm("", "", "");
		view(reg, "landing_getback_xieyi1").performClick();
		// The agreement link opens AgreementDialog on top of the form.
		Dialog agreement = dialog();
		assertTrue(text(view(agreement, "ledi_agreement_text")).startsWith("用户协议"));
		view(agreement, "ledi_agreement_close").performClick();
		assertFalse(agreement.isShowing());
	}

	private Dialog retrievalForm(String user, String phone) throws Exception {
		startGame();
		view(dialog(), "ledi_main_retrieve_password").performClick();
		Dialog d = dialog();
		type(view(d, "ledi_identify_username_input_et"), user);
		// The code and the new password are left for the caller to fill.
		type(view(d, "ledi_identify_get_et"), phone);
		return d;
	}

	@Test
	public void retrievalSetsANewPasswordAndReopensTheMainPage() throws Exception {
		String phone = newPhone();
		register(phone);
		// register names the account by its phone, so the name and the phone are the same here.
		Dialog d = retrievalForm(phone, phone);
		view(d, "ledi_identify_get_btn").performClick();
		// The code is sent only after the platform accepts the name and phone pair.
		waitForToast("发送成功");
		type(view(d, "ledi_identify_input_et"), platform.code(phone));
		type(view(d, "register_password_edit"), "newpass88");
		view(d, "ledi_identify_submit").performClick();
		waitForToast("密码修改成功，请重新登录！");
		// The new password must reach both the device store and pfUser, and the main page must
		// come back.
		assertEquals("newpass88", new UserDao(d.getContext()).find(phone).getPassword());
		assertEquals("newpass88", MainPagerActivityDialog.pfUser.getString("passWord", null));
		assertTrue(isMainPage(dialog()));
	}

	@Test
	public void retrievalChecks() throws Exception {
		Dialog d = retrievalForm("", "13812345678");
		view(d, "ledi_identify_get_btn").performClick();
		assertEquals("手机号或用户名不能为空！", toast());
		type(view(d, "ledi_identify_username_input_et"), "ab");
		// ab is refused as a user name before any request.
		view(d, "ledi_identify_get_btn").performClick();
		assertEquals("请输入正确的手机号或用户名！", toast());
		// Submitting with no code or new password fails first.
		view(d, "ledi_identify_submit").performClick();
		assertEquals("任意信息都不能为空！", toast());
		type(view(d, "ledi_identify_input_et"), "123456");
		type(view(d, "register_password_edit"), "newpass88");
		// With the code and password filled, the short user name still fails the format check.
		view(d, "ledi_identify_submit").performClick();
		assertEquals("有信息格式错误！", toast());
		type(view(d, "ledi_identify_username_input_et"), "nobody");
		// nobody is well-formed but does not match that phone, so the platform refuses the pair.
		view(d, "ledi_identify_get_btn").performClick();
		waitForToast("用户名与手机号不匹配");
	}
}
