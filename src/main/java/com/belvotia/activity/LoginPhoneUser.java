/*
 * Builds and drives a phone-number registration dialog on top of a host Activity, keeping all
 * state in static fields so the click listener, worker threads and the shared Handler can all
 * reach it. onCreateInit must run first: it stores the Activity, inflates the dialog and wires one
 * listener to every control. The listener either requests an SMS code or validates the form and
 * posts the registration, each on a background thread that reports back only through Handler
 * messages. On a successful registration the handler starts the real-name step through
 * HttpRealname. The handler also handles codes 1101 to 1104, which this class never sends itself,
 * to show the real-name form and to complete the login callback.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.SharedPreferences;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 用于接收手机用户登录第一页面
 */
public class LoginPhoneUser {
	/**
	 * Registration dialog, replaced on each onCreateInit and dismissed by the register link, by
	 * handler case 1101 and by handler case 1102.
	 */
	static Dialog dialog;
	static Activity mActivity;
	static EditText phone_name_edit;
	private static EditText register_password_edit;
	static EditText phone_name_edit_pass;
	static Button bind_phone_yanzheng;
	private static Button login_sure;
	static CheckBox landing_remember_password;
	private static TextView landing_getback_xieyi,landing_phone_zhuche;
	static Dialog realNameDialog;
	/**
	 * Shared click listener. Case 1101 reassigns it, but that does not detach the instance already
	 * set on the registration dialog's views, because setOnClickListener kept its own reference.
	 */
	static View.OnClickListener mListener;
	/**
	 * Form values copied from the views on each click and read later by the worker threads and the
	 * handler; uid is filled from the registration response.
	 */
	static String phoneNum,phonePass,uid,identyfyNum,realname_name_pay,realname_name2_pay;
	static UserDao userDao;


	/**
	 * Entry point, which must be called before anything else, since every other member reads
	 * mActivity and dialog; calling it again replaces the static dialog and views with fresh ones.
	 */
	public static void onCreateInit(Activity activity){
		mActivity=activity;
		userDao = new UserDao(mActivity);
		// Styles, layouts and ids are all resolved by name at run time through Util.getResID.
		dialog=new Dialog(mActivity,Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_login_phone1", "layout"));
		initView();
	}

	private static void initView(){
		phone_name_edit=(EditText) dialog.findViewById(Util.getResID(mActivity, "phone_name_edit1", "id"));
		phone_name_edit_pass=(EditText) dialog.findViewById(Util.getResID(mActivity, "phone_name_edit_pass1", "id"));
		register_password_edit=(EditText) dialog.findViewById(Util.getResID(mActivity, "register_password_edit", "id"));
		bind_phone_yanzheng=(Button) dialog.findViewById(Util.getResID(mActivity, "bind_phone_yanzheng1", "id"));
		landing_remember_password=(CheckBox) dialog.findViewById(Util.getResID(mActivity, "landing_remember_password1", "id"));
		login_sure=(Button) dialog.findViewById(Util.getResID(mActivity, "login_sure1", "id"));
		landing_getback_xieyi=(TextView) dialog.findViewById(Util.getResID(mActivity, "landing_getback_xieyi1", "id"));
		landing_phone_zhuche=(TextView) dialog.findViewById(Util.getResID(mActivity, "landing_phone_zhuche1", "id"));
		
		// One listener serves all controls and dispatches on view id, refreshing phoneNum first so
		// every branch sees the current number. The checkbox is registered too but matches no
		// branch, so its clicks only refresh phoneNum.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				phoneNum = phone_name_edit.getText().toString().trim();
				if(view.getId()==Util.getResID(mActivity,"landing_getback_xieyi1", "id")){
					AgreementDialog.onCreateInit(mActivity);
				}else if(view.getId()==Util.getResID(mActivity,"landing_phone_zhuche1","id")){
					UtilOthers.startMain_sdk(mActivity);
					dialog.dismiss();
				}else if (view.getId() == Util.getResID(mActivity,"bind_phone_yanzheng1", "id")) {
					if (StringUtils.isEmpty(phoneNum)) {
						Toast.makeText(mActivity, "手机号不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else if (!Util.isMobileNO(phoneNum)) {
						Toast.makeText(mActivity, "请输入正确的手机号！",
								Toast.LENGTH_SHORT).show();
					} else {
						// The request runs on its own thread and reports only through handler
						// messages, because views may be touched only from the UI thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									NameValuePair[] _pair = {
										new NameValuePair(
												"phone",
												phoneNum),
										new NameValuePair(
												"type",
												"register") };
									String _response = HttpUtil
											.getData(
													Conet.login_registerphone_yanzheng,
													_pair);
									System.out
											.println("手机号注册获取验证码接口： "
													+ _response);
									// An empty response sends no message, so the button stays
									// enabled and no toast appears. A result of 1 maps to code 19
									// (number already registered), and anything else maps to 20,
									// which starts the 60-second countdown.
									if (!(_response.equals(""))) {
										int result = FatherBiz
												.getResult(_response);
										if (result == 1) {
											Message msg = new Message();
											msg.what = 19;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = 20;
											handler.sendMessage(msg);
										}
									}

								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}).start();

					}
				}else if(view.getId()==Util.getResID(mActivity,"login_sure1", "id")){
					
					// The progress indicator is shown before validation, and each failing check in
					// checkUserInformation dismisses it again.
					UtilOthers.dialogShow(mActivity);
					identyfyNum = phone_name_edit_pass.getText().toString().trim();
					phonePass = register_password_edit.getText().toString().trim();
					if(checkUserInformation()){
						// The registration is sent only when Util.checkInter(mActivity, false)
						// returns false.
						if(!Util.checkInter(mActivity, false)){
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The parameters are joined by Util.SplitJointStr and sent
									// through FatherBiz.getString; handler case 0 later reports
									// most of the same fields again.
									HashMap<String, String> data = new HashMap<String, String>();
									data.put("g", "r");
									data.put("gid", Conet.gid);
									data.put("username", phoneNum);
									data.put("password", phonePass);
									data.put("qid", Conet.qid);
									data.put("imei", Conet.imei);
									data.put("mobile", phoneNum);
									data.put("phonecode", identyfyNum);
									try {
										String joined =Util.SplitJointStr(data);
										String strResult = FatherBiz.getString(joined,false);
										int result = FatherBiz.getResult(strResult);
										// uid and session_id are read best-effort: a malformed
										// body leaves them unchanged, and the outcome still
										// follows result.
										try {
											JSONObject obj = new JSONObject(
											        strResult);
											if (obj.has("uid")) {
											  uid = obj.getString("uid");
									    }
											
											if (obj.has("session_id")) {
												 Conet.session_id = obj.getString("session_id");
											}
										} catch (Exception e) {
						
										}
										
										// Result 0 means success. The user is stored through Util,
										// the DAO and both preference files of
										// MainPagerActivityDialog before code 0 is sent, so those
										// stores are written before the handler starts the
										// real-name step.
										if (result == 0) {
											User user = new User(uid, phoneNum, phonePass, "", 1, 0, 1, "", 0, phoneNum);
											Util.saveUserInfor(user, mActivity);
											Util.updataUserLastTime(mActivity,userDao , phoneNum, 1);
											Conet.user = user;
											Conet.phone=phoneNum;
											SharedPreferences.Editor data_editor=MainPagerActivityDialog.pfData.edit();
											data_editor.putInt("newUserIndex", 1);
											data_editor.commit();
											SharedPreferences.Editor user_editor=MainPagerActivityDialog.pfUser.edit();
											user_editor.putString("userName", phoneNum);
											user_editor.putString("passWord", phonePass);
											user_editor.putBoolean("isRemember", true);
											user_editor.commit();
											Util.saveUserInfor(strResult);
											Message msg = new Message();
											msg.arg1 = result;
											msg.what = 0;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.arg1 = result;
											msg.what = 1;
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										// Any failure while sending or parsing is reported like a
										// rejected registration, as code 1.
										handler.sendEmptyMessage(1);
									}
								}
							}).start();
						}
					}
				}
			}

			// The checks run in order and stop at the first failure, which dismisses the progress
			// indicator and shows a reason; the method returns true only when all of them pass.
			// For example, with a valid number, the code 12345 fails the six-digit check, so the
			// password is never examined.
			private boolean checkUserInformation() {
				boolean ok = false;
				if (StringUtils.isEmpty(phoneNum) || StringUtils.isEmpty(identyfyNum) || StringUtils.isEmpty(phonePass)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "任意信息都不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!Util.isMobileNO(phoneNum)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "手机号格式错误！",
							Toast.LENGTH_SHORT).show();
				} else if (!identyfyNum.matches("\\d{6}")) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "验证码格式错误！",
							Toast.LENGTH_SHORT).show();
				} else if (phoneNum.equals(phonePass)){
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "密码不能和手机号一致", Toast.LENGTH_SHORT).show();
				} else if (phonePass.length() < 6 || !Util.checkPassWord(phonePass)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "密码输入有误",
							Toast.LENGTH_SHORT).show();
				}else if (!landing_remember_password.isChecked()) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "请选中协议",
							Toast.LENGTH_SHORT).show();
				} else {
					ok = true;
				}
				return ok;
			}


		};

		bind_phone_yanzheng.setOnClickListener(mListener);
		login_sure.setOnClickListener(mListener);
		landing_phone_zhuche.setOnClickListener(mListener);
		landing_remember_password.setOnClickListener(mListener);
		landing_getback_xieyi.setOnClickListener(mListener);

		dialog.show();
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that initialises
	 * this class; that thread must be the UI thread for the view updates below. Codes 0, 1, 19 and
	 * 20 come from this class's threads, and 1101 to 1104 arrive only from callers that were given
	 * this handler.
	 */
	static Handler handler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Finishes the login without the real-name step: closes the registration
					// dialog and passes the session id and uid to Operate.backListener.
					case 1102:
						System.out.println("普透注册");
						dialog.dismiss();
						Conet.userName = phoneNum;
						Operate.backListener.loginReback(Conet.session_id, Conet.uid);
						break;
					// Replaces the registration dialog with a real-name form that cannot be
					// dismissed by touching outside. Its confirm button hands both fields and this
					// handler to HttpRealname.checkRealNameInformation.
					case 1101:
						dialog.dismiss();
						realNameDialog=new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
	        			realNameDialog.setContentView(Util.getResID(mActivity, "ledi_pay_realname", "layout"));
	        			LinearLayout realname_look=(LinearLayout)realNameDialog.findViewById(Util.getResID(mActivity, "realname_look", "id"));
	        			realname_look.setVisibility(View.GONE);
	        			final Button realname_yes=(Button)realNameDialog.findViewById(Util.getResID(mActivity, "pay_realname_yes2", "id"));
	        			realname_yes.setVisibility(View.VISIBLE);
	        			final EditText realname_name=(EditText)realNameDialog.findViewById(Util.getResID(mActivity, "pay_realname", "id"));
	        			final EditText realname_name2=(EditText)realNameDialog.findViewById(Util.getResID(mActivity, "pay_realname2", "id"));
	        			realNameDialog.setCanceledOnTouchOutside(false);
	        			mListener=new View.OnClickListener() {
	        				@Override
	        				public void onClick(View v) {
	        					if(v.getId() == Util.getResID(mActivity, "pay_realname_yes2", "id")){
	        						realname_name_pay=realname_name.getText().toString().trim();
	        						realname_name2_pay=realname_name2.getText().toString().trim();
	        						HttpRealname.checkRealNameInformation(mActivity, realname_name_pay, realname_name2_pay, handler);
	        					}
	        				}
	        			};
	        			realname_yes.setOnClickListener(mListener);
	        			realNameDialog.show();
						break;
					// Requires that case 1101 ran earlier, because realNameDialog is created only
					// there. Marks the phone registration in Operate and completes the login
					// callback.
					case 1104:
						showToask("注册成功");
						System.out.println("手机号注册");
						Operate.setRegister("phoneregister", true);
						Conet.userName = phoneNum;
						System.out.println("realname_name  :" + realname_name2_pay);
						showToask("身份验证成功！");
						realNameDialog.dismiss();
						Operate.backListener.loginReback(Conet.session_id, Conet.uid);
						break;
					// Successful registration: starts the real-name step and, in parallel, reports
					// the same credentials plus Conet.ip_imei to Conet.TerraceReportUrl. The
					// report's response and any failure are ignored.
					case 0:
						HttpRealname.shareRealname(mActivity, handler);
						// report the new registration to the platform server
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									NameValuePair[] _pair = { new NameValuePair("g", "r"),
											new NameValuePair("gid", Conet.gid),
											new NameValuePair("username", phoneNum),
											new NameValuePair("password", phonePass),
											new NameValuePair("mobile", phoneNum),
											new NameValuePair("qid", Conet.qid),
											new NameValuePair("imei", Conet.imei),
											new NameValuePair("ip", Conet.ip_imei) };
									HttpUtil.getData(Conet.TerraceReportUrl, _pair);
								} catch (Exception e) {
								}
							}
						}.start();
						// Only the progress indicator is closed here; the registration dialog
						// stays open until case 1101 or 1102.
						UtilOthers.dialogDismiss();
						break;
					case 1:
						showToask("注册失败，请稍后再试");
						UtilOthers.dialogDismiss();
						break;
					case 1103:
						// The real-name dialog stays open so the user can correct the fields and
						// retry.
						showToask("身份证号码验证失败，请从新尝试！");
						break;
					case 19:
						showToask("手机号已注册");
						break;
		
					case 20:
						// Disables the code button for 60 seconds and updates its label each
						// second with the whole seconds left, so 45500 ms remaining shows 45.
						// onFinish restores the label and re-enables the button.
						bind_phone_yanzheng.setEnabled(false);
						showToask("获取验证码中...");
						new CountDownTimer(60000, 1000) {
		
							@Override
							public void onTick(long millisUntilFinished) {
								bind_phone_yanzheng.setText("请等待  "
										+ (millisUntilFinished / 1000));
							}
							@Override
							public void onFinish() {
								bind_phone_yanzheng.setText("获取验证码");
								bind_phone_yanzheng.setEnabled(true);
							}
		
						}.start();
						break;
		
					}
				}
			};
			
			/**
			 * Shows a short toast on the stored Activity; every caller here is the handler.
			 */
			static	void showToask(String string) {
				Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
			}

}
