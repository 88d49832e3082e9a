/*
 * Account center page of the float window, laid out by setTitlePage with its title and the current
 * user name. Its bind-phone entry opens AccountCenterActivityphone.
 */
package com.belvotia.floatwindow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvotia.util.Util;

/**
 * 账号中心
 */
public class AccountCenterActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("float_window_account_center", "float_window_account_center");
		findViewById(Util.getResID(this, "float_window_account_bond_phone", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The outer class has to be named because plain this here is the listener.
						startActivity(new Intent(AccountCenterActivity.this, AccountCenterActivityphone.class));
					}
				});
	}
}
