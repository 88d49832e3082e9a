/*
 * Base for the float-window pages. onCreate removes the title bar, and subclasses then call
 * setTitlePage to load a layout by name and fill its title from a string resource and its
 * user-name view from Conet.userName.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 悬浮窗各页面的基类，无标题栏
 */
public class FatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 设置页面布局，标题栏显示标题和用户名 */
	protected void setTitlePage(String layout, String title) {
		// The layout must contain float_window_title_text_msg and float_window_username, and title
		// must name a string resource.
		setContentView(Util.getResID(this, layout, "layout"));
		((TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id")))
				.setText(Util.getResID(this, title, "string"));
		((TextView) findViewById(Util.getResID(this, "float_window_username", "id"))).setText(Conet.userName);
	}
}
