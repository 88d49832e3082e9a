/*
 * Exercises the SDK's floating button under Robolectric: touches are dispatched straight to
 * FloatView.mFloatView, a tap opens the MyDialog menu, and menu entries start screens from the
 * game activity. Each test starts ExampleGame, registers a fresh phone as the current Conet user,
 * and checks the screens against the platform reached through Host. Screens are caught from the
 * game's started intents, built with Robolectric, and driven through their views by resource name.
 * Conet's static fields carry the user, phone and URLs between the menu, the screens and the test.
 */
package com.belvotia.floatwindow.util;

import static com.belvotia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.example.ExampleGame;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.AccountCenterActivityphone;
import com.belvotia.floatwindow.activity.AccountCenterChangephone;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.UtilOthers;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The floating button, its menu and the screens the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	/**
	 * Kept so started() can read the intents the menu's entries start from the game activity.
	 */
	private ExampleGame game;

	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now, with meta state 0; the same call serves down, move and
		// up.
		FloatView.mFloatView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Running the main looper's queued work lets the button move or the menu appear before the
		// next touch or assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int buttonX() {
		// The x the window manager holds for the button's window is its on-screen position, 0 at
		// the left edge.
		return ((WindowManager.LayoutParams) FloatView.mFloatLayout.getRootView().getLayoutParams()).x;
	}

	/** Starts the game as a user whose account is on the platform, and opens the floating menu. */
	private Dialog openMenu(String phone) throws Exception {
		game = startGame();
		Conet.userName = phone;
		Conet.uid = register(phone);
		// A down and up at the same point with no move is a tap, which opens the menu; a drag does
		// not, as the first test checks.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		waitFor("menu", () -> dialog() instanceof MyDialog);
		return dialog();
	}

	private Intent started() throws Exception {
		// Polled with peek so the intent is still queued for getNextStartedActivity.
		waitFor("a started screen", () -> shadowOf(game).peekNextStartedActivity() != null);
		return shadowOf(game).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A start of the wrong screen fails here with both class names, before the activity is
		// built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void buttonDragsSnapsToTheNearerEdgeAndItsMenuCloses() throws Exception {
		game = startGame();
		assertTrue(FloatView.popup.isShowing());
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		// Released at mScreenW - 40, the button is nearer the right edge, so it snaps to x =
		// mScreenW; released at 60 it snaps to 0.
		touch(MotionEvent.ACTION_MOVE, FloatView.mScreenW - 40, 300);
		touch(MotionEvent.ACTION_UP, FloatView.mScreenW - 40, 300);
		assertEquals(FloatView.mScreenW, buttonX());
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, 60, 300);
		touch(MotionEvent.ACTION_UP, 60, 300);
		assertEquals(0, buttonX());
		assertFalse("a drag opens no menu", dialog() instanceof MyDialog);

		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		waitFor("menu", () -> dialog() instanceof MyDialog);
		// Closing the menu hides the button's popup and reports true to FloatView.keyBackListener,
		// the last entry in said.
		view(dialog(), "float_window_layout_close").performClick();
		assertFalse(FloatView.popup.isShowing());
		assertEquals("menu back true", ExampleGame.said.get(ExampleGame.said.size() - 1));
	}

	@Test
	public void realNameLookupOpensTheRecordOrTheForm() throws Exception {
		Dialog menu = openMenu(newPhone());
		view(menu, "float_window_layout_forum").performClick();
		// A new user has no real-name record, so the entry opens the RealName form.
		open(RealName.class, started());

		NameValuePair[] record = { new NameValuePair("uid", Conet.uid), new NameValuePair("id_card", "110101199003071234"),
				new NameValuePair("realname", UtilOthers.string2Unicode("李四")) };
		// The record is posted directly with the name as Unicode escapes; the next tap must open
		// RealNameSure showing it decoded.
		HttpUtil.getData(Conet.getrealnameUrl, record);
		view(menu, "float_window_layout_forum").performClick();
		RealNameSure sure = open(RealNameSure.class, started());
		assertEquals("李四", text(view(sure, "realname_sure_name")));
		assertEquals("110101199003071234", text(view(sure, "realname_sure_idcard")));
	}

	@Test
	public void realNameScreenChecksAndShowsThePlatformsVerdict() throws Exception {
		openMenu(newPhone());
		// Built without an intent; openMenu was only needed to set up the user.
		RealName screen = Robolectric.buildActivity(RealName.class).setup().get();
		view(screen, "realname_name_sure").performClick();
		// Checks run in order: empty fields first, then a non-Chinese name, both answered locally,
		// so toast() is read at once.
		assertEquals("姓名或身份证不能为空！", toast());
		type(view(screen, "realname_name"), "Tom");
		type(view(screen, "realname_name2"), "110101199003071234");
		view(screen, "realname_name_sure").performClick();
		assertEquals("请输入正确的姓名！", toast());
		type(view(screen, "realname_name"), "王五");
		type(view(screen, "realname_name2"), "11010119900307");
		view(screen, "realname_name_sure").performClick();
		// An ID of 14 digits passes the screen and is refused by the platform, so its toast is
		// awaited.
		waitForToast("身份证号有误，请从新输入！");
		type(view(screen, "realname_name2"), "110101199003071234");
		view(screen, "realname_name_sure").performClick();
		waitForToast("验证成功！");
		assertTrue(screen.isFinishing());
	}

	/** Opens the account centre from the menu, and the bind-phone screen from it. */
	private AccountCenterActivityphone bindScreen(String phone) throws Exception {
		view(openMenu(phone), "float_window_layout_account_center").performClick();
		AccountCenterActivity centre = open(AccountCenterActivity.class, started());
		assertEquals(phone, text(view(centre, "float_window_username")));
		view(centre, "float_window_account_bond_phone").performClick();
		return open(AccountCenterActivityphone.class, shadowOf(centre).getNextStartedActivity());
	}

	private static String masked(String phone) {
		// First three digits, four stars, then from index 7, e.g. 13812345678 gives 138****5678.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	@Test
	public void bindPhoneSendsACodeCountsDownBindsAndShowsItMasked() throws Exception {
		// An empty Conet.phone gives the bind layout; the change test sets it to get the masked
		// one.
		Conet.phone = "";
		AccountCenterActivityphone screen = bindScreen(newPhone());
		View getCode = view(screen, "float_window_account_button_get_identify_code");
		getCode.performClick();
		// The empty-number message is taken from judgePhoneNumberInvalid("") itself instead of
		// being written out.
		assertEquals(HttpUtil.judgePhoneNumberInvalid(""), toast());
		String phone = newPhone();
		type(view(screen, "float_window_account_edittext_phone_number"), phone);
		getCode.performClick();
		assertEquals("验证码已发送", toast());
		// 58s shows the countdown has ticked; the button stays disabled while it runs.
		waitFor("countdown", () -> text(getCode).equals("58s"));
		assertFalse(getCode.isEnabled());
		// The code is read as the platform sent it to the new number.
		type(view(screen, "float_window_account_edittext_msg_identify_code"), platform.code(phone));
		view(screen, "float_window_account_bond_phone_btn_sure").performClick();
		waitFor("bound", screen::isFinishing);
		assertEquals(phone, Conet.phone);

		// A fresh screen reads the Conet.phone the bind stored, so it shows the number masked with
		// the change button visible.
		AccountCenterActivityphone again = Robolectric.buildActivity(AccountCenterActivityphone.class).setup().get();
		assertEquals(masked(phone), text(view(again, "float_window_account_edittext_phone_number")));
		assertEquals(View.VISIBLE, view(again, "float_window_account_bond_phone_btn_cancel").getVisibility());
	}

	@Test
	public void changePhoneSendsTheCodeToTheBoundNumberAndReturnsTheNewOneMasked() throws Exception {
		String bound = newPhone();
		Conet.phone = bound;
		AccountCenterActivityphone screen = bindScreen(bound);
		assertEquals(masked(bound), text(view(screen, "float_window_account_edittext_phone_number")));
		view(screen, "float_window_account_bond_phone_btn_cancel").performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		AccountCenterChangephone change = open(AccountCenterChangephone.class, intent);
		view(change, "float_window_account_button_get_identify_code1").performClick();
		// A change sends its code to the bound number, not the new one, so the test waits for that
		// code.
		waitFor("code to the bound number", () -> platform.code(bound) != null);
		String phone = newPhone();
		type(view(change, "float_window_account_edittext_phone_number1"), phone);
		// A wrong code is refused with the screen left open, then the real code from the bound
		// number is entered.
		type(view(change, "float_window_account_edittext_msg_identify_code1"), "000000");
		view(change, "float_window_account_bond_phone_btn_sure1").performClick();
		waitForToast("验证码错误");
		assertFalse("a refused change keeps the screen open", change.isFinishing());
		type(view(change, "float_window_account_edittext_msg_identify_code1"), platform.code(bound));
		view(change, "float_window_account_bond_phone_btn_sure1").performClick();
		waitForToast("绑定成功");
		assertTrue(change.isFinishing());
		// The two activities are built separately, so change's result is handed to screen by hand
		// through receiveResult, which calls its onActivityResult.
		shadowOf(screen).receiveResult(intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals(masked(phone), text(view(screen, "float_window_account_edittext_phone_number")));
	}

	@Test
	public void serviceMoreGamesAndPlatformCoinOpen() throws Exception {
		Dialog menu = openMenu(newPhone());
		String[][] entries = { { "float_window_layout_custom_service", "客服" },
				{ "float_window_layout_more_games", "更多游戏" }, { "float_window_layout_screen_shot", "平台币" } };
		// Paired with entries by index: each menu entry must start its screen, whose title shows
		// the expected text.
		Class<?>[] screens = { ServiceActivity.class, MoreGamesActivity.class, PlatformCoinActivity.class };
		for (int i = 0; i < screens.length; i++) {
			view(menu, entries[i][0]).performClick();
			Activity screen = open(screens[i].asSubclass(Activity.class), started());
			assertEquals(entries[i][1], text(view(screen, "float_window_title_text_msg")));
		}
	}
}
