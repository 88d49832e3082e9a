/*
 * Customer-service page: the shared float_window_page layout with its own title.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;

/**
 * 客服
 */
public class ServiceActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("float_window_page", "float_window_custom_service");
	}
}
