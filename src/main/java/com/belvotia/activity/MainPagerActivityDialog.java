/*
 * Opens the SDK main dialog with two choices, phone registration and password retrieval. It also
 * stores the activity, the dialog and the ledi_data and ledi_user preference files in static
 * fields, and each call replaces them. A click first dismisses this dialog and then opens the
 * chosen one with the same activity.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.belvotia.util.Util;

/**
 * SDK 主页面：手机注册、找回密码
 */
public class MainPagerActivityDialog {
	static Dialog dialog;
	static Activity mActivity;
	public static SharedPreferences pfData, pfUser;

	public static void onCreateInit(Activity activity) {
		mActivity = activity;
		pfData = activity.getSharedPreferences("ledi_data", Context.MODE_PRIVATE);
		pfUser = activity.getSharedPreferences("ledi_user", Context.MODE_PRIVATE);
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_main_pager", "layout"));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Only these two buttons get this listener, so any other id means the
				// retrieve-password button.
				if (view.getId() == Util.getResID(mActivity, "ledi_main_phone_register", "id")) {
					LoginPhoneUser.onCreateInit(mActivity);
				} else {
					RetrievePassword.onCreateInit(mActivity);
				}
			}
		};
		dialog.findViewById(Util.getResID(mActivity, "ledi_main_phone_register", "id")).setOnClickListener(listener);
		dialog.findViewById(Util.getResID(mActivity, "ledi_main_retrieve_password", "id")).setOnClickListener(listener);
		dialog.show();
	}
}
