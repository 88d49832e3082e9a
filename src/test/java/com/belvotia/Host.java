package com.belvotia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvotia.biz.FatherBiz;
import com.belvotia.example.ExampleGame;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Test host: the platform stand-in on this machine, the example game, and the user's hands. */
public class Host {

	public static PlatformServer platform;
	private static int phones;

	/** Starts the platform stand-in once, points Conet's setting at it, and starts the example game. */
	public static ExampleGame startGame() throws Exception {
		// Started once per JVM; the property must be set before Conet first loads, because its
		// URLs are fixed then.
		if (platform == null) {
			platform = new PlatformServer(0);
			System.setProperty("belvotia.platform", "http://localhost:" + platform.port());
		}
		FloatView.destoryFloatView(null); // the button outlives a test's game, as it outlives an activity
		return Robolectric.buildActivity(ExampleGame.class).setup().get();
	}

	public static String newPhone() {
		// Each call gives a new number, the first being 13800010001, which isMobileNO accepts.
		return String.valueOf(13800010000L + ++phones);
	}

	/** Registers an account named by its phone on the platform, as the registration dialog does; its uid. */
	public static String register(String phone) throws Exception {
		// Asks for the code first so that platform.code(phone) has one to return.
		HttpUtil.getData(Conet.login_registerphone_yanzheng, new NameValuePair[] { new NameValuePair("phone", phone) });
		// The same g=r form the dialog sends; abc12345 passes checkPassWord.
		String reply = FatherBiz.getString("g=r&username=" + phone + "&password=abc12345&mobile=" + phone
				+ "&phonecode=" + platform.code(phone), false);
		return new JSONObject(reply).getString("uid");
	}

	/** Runs the main looper (and its clock) until done, for at most about 6 s of real time. */
	public static void waitFor(String what, BooleanSupplier done) throws Exception {
		// 300 rounds of 200 ms looper time plus 20 ms real sleep; the sleep lets request threads
		// finish.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	public static void waitForToast(String text) throws Exception {
		// Compares only the latest toast, so a matching toast followed by another is missed.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static View view(Dialog dialog, String id) {
		return dialog.findViewById(Util.getResID(dialog.getContext(), id, "id"));
	}

	public static View view(Activity activity, String id) {
		return activity.findViewById(Util.getResID(activity, id, "id"));
	}

	public static void type(View view, String text) {
		((TextView) view).setText(text);
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
