/*
 * Platform-coin page: the shared float_window_page layout with its own title.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;

/**
 * 平台币
 */
public class PlatformCoinActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("float_window_page", "float_window_platform_coin");
	}
}
