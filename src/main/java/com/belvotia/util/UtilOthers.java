/*
 * Opens the SDK main page, manages one loading dialog held in a static field, and escapes strings
 * character by character.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

public class UtilOthers {

	private static Dialog loadDialog;

	/** 打开 SDK 主页面 */
	public static void startMain_sdk(Activity activity) {
		Operate.startMain(activity);
	}

	/** 加载等待框 */
	public static void dialogShow(Activity activity) {
		// Each call replaces loadDialog, so dialogDismiss reaches only the most recent one.
		loadDialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		loadDialog.setContentView(Util.getResID(activity, "ledi_load_dialog", "layout"));
		loadDialog.getWindow().setGravity(Gravity.CENTER);
		loadDialog.show();
	}

	public static void dialogDismiss() {
		// Does nothing when no loading dialog has been shown yet.
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	/** 每个字符写成 \\uXXXX */
	public static String string2Unicode(String string) {
		StringBuilder unicode = new StringBuilder();
		for (int i = 0; i < string.length(); i++) {
			// Each UTF-16 unit becomes a backslash, u and four lowercase hex digits; for example,
			// A becomes backslash-u-0041.
			unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
		}
		return unicode.toString();
	}
}
