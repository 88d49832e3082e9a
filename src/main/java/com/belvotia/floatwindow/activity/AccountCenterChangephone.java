/*
 * Replaces the bound phone number: it shows the current Conet.phone masked, requests a
 * verification code for that current number, and submits the typed new number with the code
 * through HttpUtil.changebingMobile. Replies come back through mHandler, which runs a 60-second
 * resend countdown via countDown, mTime and mRunnable, the same way the bind screen does. On a
 * confirmed change it stores the new number in Conet.phone and returns it to the caller as result
 * 2 under qianming1, the pair AccountCenterActivityphone.onActivityResult checks for request code
 * 1.
 */
package com.belvotia.floatwindow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

/**
 * 更换绑定手机
 * 
 */
public class AccountCenterChangephone extends  FatherActivity{

	private TextView mTextTile;
	private TextView mTextUserName;
	private UserDao  userDao;
	private TextView mButtonGetIdentifyCode;  //发送短信，获取验证码
	/**
	 * Captured once at construction from Conet.userName.
	 */
	private String mUser = Conet.userName;
	public static final String Intent_key = "MESSAGE";
	private int	HANDLER_TIME_UPDATE = 0X30;
	private int HANDLER_PLATFORMCOIN = 0X40;
	private String mStatus = "0";
	/**
	 * New number sent with the last change request, returned to the caller on success.
	 */
	private String mPhoneNum;
	
	public static int HANDLER_BINDMOBILE = 0X10; 
	public static int HANDLER_BINDMOBILE_GETIDENTIFYCODE = 0X20; 
	/**
	 * Created on the main thread during field initialisation, so messages are handled on the main
	 * looper where views can be updated.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The bind message is handled the same way as in the bind screen: only a success hands
			// the new number back and closes the screen.
			if (msg.what == HANDLER_BINDMOBILE) {
				
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				if (msg.obj.toString().equals(getString(Util.getResID(AccountCenterChangephone.this, "float_window_bond_succes", "string")))) {
					Conet.phone = mPhoneNum;
					// Reuses the intent that started this screen as the result and adds the new
					// number under qianming1; result code 2 is what the caller waits for.
					Intent intent = getIntent();
					intent.putExtra("qianming1", mPhoneNum);
					AccountCenterChangephone.this.setResult(2, intent);
					finish();
					if (mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
						mTime = 60;
					}
				}
				
			} else if (msg.what == HANDLER_BINDMOBILE_GETIDENTIFYCODE) {
				// arg1 == 1 starts the countdown; any other value re-enables the button, restores
				// its label and shows the server message.
				if (msg.arg1 == 1) {
					countDown();
				} else {
					mButtonGetIdentifyCode.setEnabled(true);
					mButtonGetIdentifyCode.setClickable(true);
					mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterChangephone.this, "float_window_get_identify_code", "string"));
					Toast.makeText(getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == HANDLER_TIME_UPDATE) {
				if (mTime > 0) {
					mButtonGetIdentifyCode.setText(mTime+"s");
				}else {
					// Drops the tick the final run already reposted, so the reset to 60 does not
					// restart the count.
					mHandler.removeCallbacks(mRunnable);
					mButtonGetIdentifyCode.setEnabled(true);
					mButtonGetIdentifyCode.setClickable(true);
					mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterChangephone.this, "float_window_get_identify_code", "string"));
					mTime = 60;
				}
			} else if (msg.what == HANDLER_PLATFORMCOIN) {
				Map<String, String> objRes = (Map<String, String>) msg.obj;
				mStatus = objRes.get("status");
			}
		}
	};
	
	/**
	 * Seconds left in the resend lockout; set back to 60 when it ends or on success.
	 */
	private int mTime = 60;
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDao = new UserDao(this);
		setContentView(Util.getResID(this, "float_window_account_change_bond_phone", "layout"));
		mTextTile = (TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
		mTextTile.setText(Util.getResID(this, "float_window_change_bond_phone", "string"));
		mTextUserName = (TextView) findViewById(Util.getResID(this, "float_window_username", "id"));
		mTextUserName.setTextSize(17);
		mTextUserName.setText(Conet.userName);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 手机号码
		final EditText _edittext_phone_number = (EditText) findViewById(Util.getResID(this, "float_window_account_edittext_phone_number", "id"));
		_edittext_phone_number.setTextColor(Color.BLACK);
		
		// 验证码
		final EditText _edittext_msg_identify_code = (EditText) findViewById(Util.getResID(this, "float_window_account_edittext_msg_identify_code1", "id"));
		_edittext_msg_identify_code.setTextColor(Color.BLACK);
		//输入手机号
		final EditText _edittext_phone_number2 = (EditText) findViewById(Util.getResID(this, "float_window_account_edittext_phone_number1", "id"));
		_edittext_phone_number2.setTextColor(Color.BLACK);
		final TextView float_window_account_bond_phone_text1 = (TextView) findViewById(Util.getResID(this, "float_window_account_bond_phone_text1", "id"));
		//获取验证吗
		mButtonGetIdentifyCode = (TextView) findViewById(Util.getResID(this, "float_window_account_button_get_identify_code1", "id"));
		mButtonGetIdentifyCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The code is requested for the number already bound in Conet.phone, not for the
				// one typed in the new-number field.
				String _temp = Conet.phone;

				String _response = "";
				if (_temp != null) {
					_response = HttpUtil.judgePhoneNumberInvalid(_temp);
					if (_response.equals(HttpUtil.STRINGVALID)) {
						HttpUtil.changesendMsage(mUser, _temp, mHandler);	
						mButtonGetIdentifyCode.setEnabled(false);
						mButtonGetIdentifyCode.setClickable(false);
						// Shows 60s at once; the countdown itself starts only when a reply with
						// arg1 equal to 1 arrives.
						mHandler.obtainMessage(HANDLER_TIME_UPDATE, 1, 1).sendToTarget();
						Toast.makeText(getApplicationContext(),Util.getResID(AccountCenterChangephone.this, "float_window_smg_succes", "string"), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(getApplicationContext(),
						_response, Toast.LENGTH_SHORT).show();
			}
		});
		
		//确定
	
		Button _btnSure = (Button) findViewById(Util.getResID(this, "float_window_account_bond_phone_btn_sure1", "id"));
		
			// The current number is display-only; requests read it from Conet.phone, not from this
			// masked text.
			_edittext_phone_number.setFocusable(false);

			// Keeps the first three and last four characters, e.g. 13812345678 becomes
			// 138****5678; this needs Conet.phone to be at least four characters long, as it is
			// when the bind screen opens this screen from its bound-number branch.
			_edittext_phone_number.setText(Conet.phone.substring(0,3)+"****"+Conet.phone.substring(Conet.phone.length()-4, Conet.phone.length()));
			_btnSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The new number comes from the second field and must pass the validity check
					// before the code is looked at.
					Editable _temp = _edittext_phone_number2.getText();
					
					Editable _tempCode = _edittext_msg_identify_code.getText();
					String _response = "";
					if (_temp != null) {
						_response = HttpUtil.judgePhoneNumberInvalid(_temp.toString());
						if (_response.equals(HttpUtil.STRINGVALID)) {
							if(_tempCode!= null && !"".equals(_tempCode.toString())){
								// The request is sent with the new number, the old number and the
								// code; the handler hands the new number back as result 2 and
								// closes the screen once the platform confirms the change.
								HttpUtil.changebingMobile(mUser, _temp.toString(),Conet.phone,_tempCode.toString(), mHandler);
								// Kept for the handler, which writes it to Conet.phone and to the
								// result intent only on success.
								mPhoneNum = _temp.toString();
								return;
							}else{
								Toast.makeText(getApplicationContext(),
										Util.getResID(AccountCenterChangephone.this, "ledi_identify_code_not_allow_null", "string"), Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					Toast.makeText(getApplicationContext(),
							_response, Toast.LENGTH_SHORT).show();
				}
			});
				
		
	}
	/**
	 * Each run drops mTime by one and reposts itself a second later while it was positive, then
	 * sends a time-update message; from 60 the label shows 59s at once and the button comes back
	 * about 59 seconds later.
	 */
	private void countDown(){
		
		mRunnable = new Runnable() {
			
			@Override
			public void run() {

				if (mTime> 0) {
					mTime--;
					mHandler.postDelayed(this, 1000);
				}
				mHandler.obtainMessage(HANDLER_TIME_UPDATE).sendToTarget();
			}
		};
		mHandler.postDelayed(mRunnable, 0);
		
	}
	

}
