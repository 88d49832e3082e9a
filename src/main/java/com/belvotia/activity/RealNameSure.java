/*
 * Float-window screen for an account that already has a real-name record. It shows Conet.realName_
 * and Conet.realName2_, so those must be filled before it starts, and its back button finishes it.
 */
package com.belvotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvotia.floatwindow.activity.FatherActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 已实名：显示实名记录
 */
public class RealNameSure extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FatherActivity removes the title bar here, which has to happen before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_realname_sure", "layout"));
		((TextView) findViewById(Util.getResID(this, "realname_sure_name", "id"))).setText(Conet.realName_);
		((TextView) findViewById(Util.getResID(this, "realname_sure_idcard", "id"))).setText(Conet.realName2_);
		findViewById(Util.getResID(this, "realname_sure_back", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
