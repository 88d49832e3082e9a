/*
 * Shows the user agreement in a dialog whose theme, layout and close button are all looked up by
 * name through Util.getResID. The close button dismisses that same dialog, and nothing is kept
 * once it is shown.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.belvotia.util.Util;

/**
 * 用户协议
 */
public class AgreementDialog {

	public static void onCreateInit(Activity activity) {
		final Dialog dialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_agreement", "layout"));
		dialog.findViewById(Util.getResID(activity, "ledi_agreement_close", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
