/*
 * Shows a password-recovery dialog with two steps: requesting a verification code for a user name
 * and phone, then submitting that code with a new password. Static fields hold the dialog, its
 * views and the latest input, and the click listener, background threads and handler all share
 * them. Each network call runs on a new thread and reports back by posting a message code to the
 * handler, which shows toasts and updates the views. onCreateInit must run first, since every
 * other member relies on mActivity and the dialog it creates.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class RetrievePassword {
	/**
	 * Handler message codes for the reset request; 51 and 52 are used alongside them for the code
	 * request.
	 */
	private static final int RESET_PASSWORD_FAILED = 0;
	private static final int RESET_PASSWORD_SUCCESS = 1;
	static Activity mActivity ;
	static Dialog dialog  ;
	static String phoneNum ;
	static String identyfyNum ;
	static EditText mPhoneNum , mIdentifyNum ,newPassword,mUserName;
	static Button getIdentifyNum ;
	private static Button identifySubmit ;
	private static ImageView mBack ;
	private static View.OnClickListener mListener ;
	/**
	 * Server or error text that worker threads set before posting code 51, which the handler then
	 * shows as a toast.
	 */
	static String  msgs  = "" ;
	static String userName;
	
	static String mNewPassword ;
	
	static UserDao userDao;

	/**
	 * Builds the themed dialog from resource names looked up through Util.getResID, then wires its
	 * views; it must run before any click can reach the listener.
	 */
	public static void onCreateInit(Activity activity) {
		mActivity =  activity;
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_login_retrieve_password", "layout"));
		initView();
	}
	
	
	
	/**
	 * Looks up the dialog's views, attaches one shared listener to the get-code, submit and back
	 * views, then shows the dialog.
	 */
	private static void initView(){

		userDao=new UserDao(mActivity);
		newPassword= (EditText) dialog.findViewById(
				Util.getResID(mActivity, "register_password_edit", "id"));
		mPhoneNum = (EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_get_et", "id"));		
		mUserName = (EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_username_input_et", "id"));
		mIdentifyNum = (EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_input_et", "id"));
		getIdentifyNum = (Button)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_get_btn", "id"));
		identifySubmit = (Button)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_submit", "id"));
		mBack = (ImageView)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_back", "id"));
		
		// One listener serves all three views and picks the action by comparing the clicked view's
		// id with ids resolved by name.
		mListener =	new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Phone and user name are re-read on every click, so a submit uses the current
				// field values rather than those sent with the code request.
				phoneNum = mPhoneNum.getText().toString().trim();	
				userName = mUserName.getText().toString().trim();
				// Back opens the main SDK screen and closes this dialog.
				if(v.getId()==Util.getResID(mActivity, "ledi_identify_back", "id")){
					UtilOthers.startMain_sdk(mActivity);
					dialog.dismiss();
				}
				// A code request runs only when both fields are non-empty and pass Util's
				// user-name and mobile-number checks; otherwise a toast explains what is wrong.
				if(v.getId()==Util.getResID(mActivity, "ledi_identify_get_btn", "id")){
					if(!StringUtils.isEmpty(phoneNum)&& !StringUtils.isEmpty(userName)){
						if(Util.checkUserName(userName)&& Util.isMobileNO(phoneNum)){
						new Thread(new Runnable() {						
							@Override
							public void run() {
								try {
									// Sends the user name and phone to Conet.getIdentifyCode and
									// parses the reply as JSON.
									NameValuePair _pair[] = { new NameValuePair("user", userName), 
												new NameValuePair("phone", phoneNum), };								
									String _response = HttpUtil.getData(Conet.getIdentifyCode,_pair);
									System.out.println("............yanz:"+_response);
									if (_response != null) {
										JSONObject  obj=new JSONObject(_response);										
										// A status of 0 posts code 51 right away, so the handler
										// shows the server's "msg" text.
										if (obj.has("status")&& obj.getInt("status") == 0) {
											System.out.println("msg:"+obj.getString("msg"));
											msgs = obj.getString("msg") ;
											Message msg = new Message() ;
											msg.what = 51 ;
											handler.sendMessage(msg);

										}
										else	if (obj.has("status")&& obj.getInt("status") == 1) {
											// A status of 1 posts code 52 after one second, which
											// starts the resend countdown.
											Message msg = new Message() ;
											msg.what = 52 ;
											handler.sendMessageDelayed(msg, 1000);
											System.out.println("msg52:"+obj.getString("msg"));
										}
									} 
									if(_response.equals("")){
										//ERROR
										getIdentifyNum.setText("获取验证码");
									}
								} catch (Exception e) {
									// Any exception, including a reply that is not valid JSON, is
									// reported through code 51 as a network-error toast.
									e.printStackTrace();	
									msgs = "网络异常，请重试";
									handler.sendEmptyMessage(51);
								}							
								}
						}).start();	
						}else{
							Toast.makeText(mActivity, "请输入正确的手机号或用户名！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mActivity, "手机号或用户名不能为空！", Toast.LENGTH_SHORT).show();
					}
					}else if(v.getId()==Util.getResID(mActivity, "ledi_identify_submit", "id")){
					// The code and new password are read only at submit time.
					identyfyNum = mIdentifyNum.getText().toString().trim();
					mNewPassword  = newPassword.getText().toString().trim() ;	

					if(!StringUtils.isEmpty(userName)&& !StringUtils.isEmpty(phoneNum)
							&& !StringUtils.isEmpty(identyfyNum)&& !StringUtils.isEmpty(mNewPassword)){

						// The code must be exactly six digits: "123456" passes, while "12345" or
						// "12a456" fail and show the format-error toast.
						if(Util.isMobileNO(phoneNum)&& Util.checkPassWord(mNewPassword)
								&& Util.checkUserName(userName)&& identyfyNum.matches("\\d{6}")){
							new Thread(new Runnable() {		
								@Override
								public void run() {
									try {
										NameValuePair _pair[] = { new NameValuePair("user", userName), 
													new NameValuePair("phone", phoneNum),
													new NameValuePair("code", identyfyNum),
													new NameValuePair("newpass", mNewPassword),};
										
										// The reply's "status" is read as a string. "0" posts
										// failure and "1" posts success; any other value posts
										// nothing.
										String _response = HttpUtil.getData(Conet.submitNewPassword,_pair);
										JSONObject obj = new JSONObject(_response);
										String status = obj.getString("status");
										if (status.equals("0")) {
											Message message = Message.obtain();
											message.what = RESET_PASSWORD_FAILED;
											handler.sendMessage(message);
										} else if (status.equals("1")) {
											Message message = Message.obtain();
											message.what = RESET_PASSWORD_SUCCESS;
											handler.sendMessage(message);
										}							
									} catch (Exception e) {
										e.printStackTrace();
										// A thrown exception, such as a reply that cannot be
										// parsed, is shown as a failed reset.
										handler.sendEmptyMessage(RESET_PASSWORD_FAILED);
									}
								}
							}).start();
						}else{
							Toast.makeText(mActivity, "有信息格式错误！", Toast.LENGTH_SHORT).show();
						}

					}else{
						Toast.makeText(mActivity, "任意信息都不能为空！", Toast.LENGTH_SHORT).show();
					}
				
				}
			}
		};
		getIdentifyNum.setOnClickListener(mListener);
		identifySubmit.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
		dialog.show();
	}
	
	/**
	 * Runs the UI side of each background result, using the shared static fields as they stand
	 * when the message arrives.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_PASSWORD_FAILED:
				showToast("修改失败，请重新尝试！");
				break;
			case RESET_PASSWORD_SUCCESS:
				showToast("密码修改成功，请重新登录！");			
				// On success, the new credentials become the current user, are saved through Util
				// and written to the pfUser preferences with remember on, and only then is the
				// main screen started.
				User user = new User("", userName,mNewPassword, "", 1, 0, 1, "", 0);
				Util.saveUserInfor(user, mActivity);
				Util.updataUserLastTime(mActivity,userDao,userName,1);
				Conet.user = user ;
				SharedPreferences.Editor edit= MainPagerActivityDialog.pfData.edit();
				edit.putInt("newUserIndex", 1);
				edit.commit();
				SharedPreferences.Editor editUser= MainPagerActivityDialog.pfUser.edit();
				editUser.putString("userName", userName);
				editUser.putString("passWord", mNewPassword);
				editUser.putBoolean("isRemember", true);
				editUser.commit();
				Operate.startMain(mActivity);
				break;
			case 51 :
				showToast(msgs);
				break ;
			case 52:
				showToast("发送成功");
				// The button stays disabled for the 60-second countdown, so no new code request
				// can start until onFinish enables it again.
				getIdentifyNum.setEnabled(false);
				/* CountDownTimer 需要接受两个参数，一个是总时长，一个是时间间隔，单位都是毫秒 */
				new CountDownTimer(60000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Integer division gives whole seconds: 45300 ms left shows "请等待45".
						getIdentifyNum.setText("请等待"+ millisUntilFinished / 1000);
					}
					@Override
					public void onFinish() {
							// Restores the original label and enables the button once the timer
							// ends.
							getIdentifyNum.setText("获取验证码");
							getIdentifyNum.setEnabled(true);
					}
				}.start();
			default:
				break;
			}
		}
		private void showToast(String msgs) {
			Toast.makeText(mActivity, msgs, Toast.LENGTH_SHORT).show();
		}
	};
}
