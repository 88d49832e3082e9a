/*
 * Lets the signed-in user bind a phone number, or, when Conet.phone already holds one, shows it
 * masked and opens AccountCenterChangephone to replace it. The get-code and confirm clicks check
 * the typed number with HttpUtil.judgePhoneNumberInvalid and hand mHandler to HttpUtil, so replies
 * come back as messages tagged with the codes below. handleMessage drives both the outcome and a
 * resend countdown shared through mTime and mRunnable: a get-code reply with arg1 equal to 1
 * starts countDown, whose runnable ticks once a second and sends time-update messages until mTime
 * reaches zero. A confirmed bind, or a result of 2 from the change screen, writes the new number
 * into Conet.phone.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

/**
 * 绑定手机
 * 
 */
public class AccountCenterActivityphone extends  FatherActivity{

	private TextView mTextTile;
	private TextView mTextUserName;
	private UserDao  userDao;
	private EditText  _edittext_phone_number;  //手机号
	private TextView mButtonGetIdentifyCode;  //发送短信，获取验证码
	/**
	 * Read once when the activity is constructed; a later change to Conet.userName is not seen by
	 * the requests below.
	 */
	private String mUser = Conet.userName;

	/**
	 * Message code for the countdown label; it also tags the one-off message sent straight from
	 * the get-code click, whose args handleMessage ignores.
	 */
	private int	HANDLER_TIME_UPDATE = 0X30;
	private int HANDLER_PLATFORMCOIN = 0X40;
	private String mStatus = "0";
	/**
	 * Number sent with the last bind request, kept so a success reply can store it in Conet.phone.
	 */
	private String mPhoneNum;
	
	public static int HANDLER_BINDMOBILE = 0X10; 
	public static int HANDLER_BINDMOBILE_GETIDENTIFYCODE = 0X20; 
	/**
	 * Built during field initialisation, which runs on the main thread, so it dispatches on the
	 * main looper and may touch views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == HANDLER_BINDMOBILE) {
				
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// Success is recognised only by comparing the message text with the
				// float_window_bond_succes string; any other text is just shown and the screen
				// stays open.
				if (msg.obj.toString().equals(getString(Util.getResID(AccountCenterActivityphone.this, "float_window_bond_succes", "string")))) {
					Conet.phone = mPhoneNum;
					finish();
					// Stops a running resend countdown and resets mTime so no ticks keep posting
					// after finish.
					if (mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
						mTime = 60;
					}
				}
				
			} else if (msg.what == HANDLER_BINDMOBILE_GETIDENTIFYCODE) {
				// arg1 == 1 means the code was sent and the countdown starts; any other value
				// re-enables the button, restores its label and shows the message from msg.obj.
				if (msg.arg1 == 1) {
					countDown();
				} else {
					mButtonGetIdentifyCode.setEnabled(true);
					mButtonGetIdentifyCode.setClickable(true);
					mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterActivityphone.this, "float_window_get_identify_code", "string"));
					Toast.makeText(getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == HANDLER_TIME_UPDATE) {
				// While the counter is positive the label shows the seconds left, e.g. 59s after
				// the first tick.
				if (mTime > 0) {
					mButtonGetIdentifyCode.setText(mTime+"s");
				}else {
					// The final run already reposted itself before mTime reached zero, so without
					// removing it that tick would fire after the reset to 60 and start counting
					// again.
					mHandler.removeCallbacks(mRunnable);
					mButtonGetIdentifyCode.setEnabled(true);
					mButtonGetIdentifyCode.setClickable(true);
					mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterActivityphone.this, "float_window_get_identify_code", "string"));
					mTime = 60;
				}
			} else if (msg.what == HANDLER_PLATFORMCOIN) {
				Map<String, String> objRes = (Map<String, String>) msg.obj;
				mStatus = objRes.get("status");
			}
		}
	};
	
	/**
	 * Seconds left before the get-code button can be pressed again; 60 between countdowns.
	 */
	private int mTime = 60;
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDao = new UserDao(this);
		setContentView(Util.getResID(this, "float_window_accountcenteractivity_account_bond_phone_new", "layout"));
		mTextTile = (TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
		mTextTile.setText(Util.getResID(this, "float_window_bond_phone", "string"));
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
		_edittext_phone_number = (EditText) findViewById(Util.getResID(this, "float_window_account_edittext_phone_number", "id"));
		_edittext_phone_number.setTextColor(Color.BLACK);
		// 验证码
		final EditText _edittext_msg_identify_code = (EditText) findViewById(Util.getResID(this, "float_window_account_edittext_msg_identify_code", "id"));
		_edittext_msg_identify_code.setTextColor(Color.BLACK);
		final LinearLayout _layout_msg_identifyCode = (LinearLayout) findViewById(Util.getResID(this, "float_window_account_layout_msg_identifycode", "id"));
		final TextView float_window_account_bond_phone_text = (TextView) findViewById(Util.getResID(this, "float_window_account_bond_phone_text", "id"));
		//获取验证吗
		mButtonGetIdentifyCode = (TextView) findViewById(Util.getResID(this, "float_window_account_button_get_identify_code", "id"));
		mButtonGetIdentifyCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Editable _temp = _edittext_phone_number.getText();
				//手机号码

				String _response = "";
				if (_temp != null) {
					_response = HttpUtil.judgePhoneNumberInvalid(_temp.toString());
					if (_response.equals(HttpUtil.STRINGVALID)) {
						HttpUtil.sendMsage(mUser,_temp.toString(), mHandler);	
						mButtonGetIdentifyCode.setEnabled(false);
						mButtonGetIdentifyCode.setClickable(false);
						// Shows 60s at once; the button stays disabled until a failed reply
						// re-enables it or the countdown ends.
						mHandler.obtainMessage(HANDLER_TIME_UPDATE, 1, 1).sendToTarget();
						Toast.makeText(getApplicationContext(),Util.getResID(AccountCenterActivityphone.this, "float_window_smg_succes", "string"), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(getApplicationContext(),
						_response, Toast.LENGTH_SHORT).show();
			}
		});
		
		//确定
		final Button _btnSure = (Button) findViewById(Util.getResID(this, "float_window_account_bond_phone_btn_sure", "id"));
		
		Button _btnCancle = (Button) findViewById(Util.getResID(this, "float_window_account_bond_phone_btn_cancel", "id"));
		// An empty Conet.phone means no number is bound yet, and only then does the confirm button
		// get a listener; otherwise the screen turns into a read-only view of the bound number.
		if(Conet.phone.equals("")){
				_btnSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Editable _temp = _edittext_phone_number.getText();
					
					Editable _tempCode = _edittext_msg_identify_code.getText();
					String _response = "";
					if (_temp != null) {
						_response = HttpUtil.judgePhoneNumberInvalid(_temp.toString());
						if (_response.equals(HttpUtil.STRINGVALID)) {
							// A valid number still needs a non-empty code; an empty one shows its
							// own message and sends nothing.
							if(_tempCode!= null && !"".equals(_tempCode.toString())){
								HttpUtil.bingMobile(mUser, _temp.toString(), _tempCode.toString(), mHandler);
								mPhoneNum = _temp.toString();
								return;
							}else{
								Toast.makeText(getApplicationContext(),
										Util.getResID(AccountCenterActivityphone.this, "ledi_identify_code_not_allow_null", "string"), Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					Toast.makeText(getApplicationContext(),
							_response, Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			float_window_account_bond_phone_text.setVisibility(View.VISIBLE);
			_layout_msg_identifyCode.setVisibility(View.GONE);

			_edittext_phone_number.setFocusable(false);

			// Keeps the first three and last four characters, e.g. 13812345678 becomes
			// 138****5678; this needs Conet.phone to be at least four characters long.
			_edittext_phone_number.setText(Conet.phone.substring(0,3)+"****"+Conet.phone.substring(Conet.phone.length()-4, Conet.phone.length()));
			_btnSure.setVisibility(View.GONE);
			_btnCancle.setVisibility(View.VISIBLE);
			_btnCancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(AccountCenterActivityphone.this,
							AccountCenterChangephone.class); 
					// Passes the masked text, not the full number, under qianming; the change
					// screen takes the full number from Conet.phone.
					intent.putExtra("qianming", _edittext_phone_number.getText().toString());
					// Request code 1 pairs with the check in onActivityResult.
					startActivityForResult(intent, 1); 		
				}
			});
				
		}
	
	}
	/**
	 * Each run lowers mTime by one and reposts itself a second later while it was positive, then
	 * asks the handler to redraw; from 60 the first tick runs at once and shows 59s, and the run
	 * that brings mTime to 0 lets the handler re-enable the button about 59 seconds later.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	System.out.println("request:"+requestCode);
	System.out.println("result:"+resultCode);
	// Only the change screen's success reply passes: it returns result 2 with the new number under
	// qianming1.
	if ((requestCode == 1) && (resultCode == 2)){ 
		String s = data.getStringExtra("qianming1"); 
		_edittext_phone_number.setText(s);
	
	// The full number goes into Conet.phone, so later requests and the masking in initView use it.
	_edittext_phone_number.setText(s.substring(0,3)+"****"+s.substring(s.length()-4, s.length()));
			// 设置显示手机号码 
	
			Conet.phone = s;
	}
	}
	

}
