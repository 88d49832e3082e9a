/*
 * Lets the player pick one of four payment methods for the recharge amount held in Conet, posts an
 * order for that method on a background thread, and reacts to the server reply through a
 * main-thread Handler keyed by message codes. The chosen method lives in lift_id, which onClick
 * sets and which bootomBtnOnclick and webView_url read. Workers park server replies in fields
 * (alipayResult, yiPayResult, Msg, jumpUrl, orderId) and then post a code, and the handler reads
 * those fields back. An Alipay reply leads to a PayTask whose result returns as code 15, an H5
 * reply opens a WebView or an external intent, and a "YEEPAY" reply hands its url to BuyActivity.
 * The static dialog and static mContext are shared with every caller of dialogShow and
 * dialogDismiss, so onCreate must run before either is used.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.belvotia.bean.PayInfobean;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.pays.PayResult;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.ParseData;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * Activity that also listens for clicks on its back container, the four method rows and their four
 * indicator buttons; onClick tells them apart by resource id.
 */
public class BuyRechargeActivity extends Activity implements View.OnClickListener

{
	private Button           pay_sure;
	/**
	 * Selected method: 0 comes from the lift_zhifubao views and sends the "ALIPAY" order, 1 from
	 * the lift_weixin views and "GOODVXV", 2 from the lift_chuxuka views and 3 from the
	 * lift_xinyong views, both "YEEPAY". As an int field it starts at 0, so the first branch runs
	 * if nothing was tapped.
	 */
	private int		lift_id;              //选择支付方式
	private RelativeLayout	lift_zhifubao;   //&&&支付宝
	private RelativeLayout  lift_weixin;     //&&&微信
	private RelativeLayout	lift_chuxuka_card; // &&&储蓄卡支付
	private RelativeLayout  lift_xinyongka_card; //&&&信用卡

	/**
	 * Indicator buttons: the selected one gets the ledi_pay_yes drawable and the other three get
	 * ledi_pay_no.
	 */
	private Button    lift_zhifubao_img;
	private Button	 lift_card_img;
	private Button  lift_xinyong_card_img;
	private Button	 lift_weixin_img;
	
	private TextView info_goods_name;
	private TextView info_value; //充值金额

	/**
	 * Raw reply bodies, written by worker threads and read later by the handler; alipayResult is
	 * parsed again under code 1 and is also loaded by webView_url2.
	 */
	private String alipayResult;
	private String yiPayResult;
	private String wxpayResult;

	private String url;
	private String wechatpayResult;

	/**
	 * Created only in the lift_id 3 reply path, on the worker thread.
	 */
	private UserDao	userDao;
	private User	user;
	/**
	 * Server message shown by the handler under code 5; the worker assigns it before posting that
	 * code, so the toast reads the value just stored.
	 */
	private String	Msg;
	/**
	 * Fresh bean from initView; code 1 fills its subject and signinfo from the Alipay reply.
	 */
	private PayInfobean	paybean;

	/**
	 * Static so dialogShow and dialogDismiss work without an instance; each dialogShow replaces
	 * the reference, so only the latest dialog can be dismissed.
	 */
	private static Dialog payDialog;
	/**
	 * Status reply body written by the thread that WXpaystaute starts.
	 */
	private static String PayStatus;
	/**
	 * Set from the "url" and "orderid" fields of a "YEEPAY" reply and passed to BuyActivity under
	 * code 3; orderId keeps its previous value when a reply has no "orderid".
	 */
	private String jumpUrl;
	private String orderId;
	/**
	 * Static reference to the running activity, used by the static dialog helpers and as the
	 * WebView context; assigned in onCreate.
	 */
	public static Context mContext;
	private LinearLayout	ledi_pay_back;
	private String	orderid;
	
	/**
	 * Hides the title bar before setContentView, because requestWindowFeature must come before
	 * content is set. Then stores this activity in mContext so dialogShow can build its dialog,
	 * and wires the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(this, "ledi_g_buy_recharges", "layout"));
		
		orderid = getIntent().getStringExtra("orderid");
		mContext = this;
		initView();
	}

	/**
	 * Looks up every view by name through Util.getResID rather than generated constants. It
	 * registers this activity on both a row and its indicator, so tapping either one selects the
	 * same method.
	 */
	private void initView()
	{
		paybean = new PayInfobean();

		user = new User();
		
		ledi_pay_back = (LinearLayout) findViewById(Util.getResID(this, "ledi_pay_back", "id"));
		ledi_pay_back.setOnClickListener(this);

	   	pay_sure = (Button) findViewById(Util.getResID(this, "pay_sure", "id"));
	   	
	   	lift_zhifubao = (RelativeLayout) findViewById(Util.getResID(this, "lift_zhifubao", "id"));
	    lift_weixin = (RelativeLayout) findViewById(Util.getResID(this, "lift_weixin", "id"));
	    lift_chuxuka_card = (RelativeLayout) findViewById(Util.getResID(this, "lift_chuxuka_card", "id"));	
		// The field lift_xinyongka_card is bound to the id named "lift_xinyong_card", the same
		// name onClick compares for lift_id 3.
		lift_xinyongka_card = (RelativeLayout) findViewById(Util.getResID(this, "lift_xinyong_card", "id"));	
		
	    lift_zhifubao.setOnClickListener(this);
	    lift_weixin.setOnClickListener(this);
	    lift_chuxuka_card.setOnClickListener(this);
	    lift_xinyongka_card.setOnClickListener(this);

	    lift_zhifubao_img = (Button) findViewById(Util.getResID(this, "lift_zhifubao_img", "id"));
	     lift_card_img = (Button) findViewById(Util.getResID(this, "lift_chuxuka_img", "id"));
	     lift_xinyong_card_img = (Button) findViewById(Util.getResID(this, "lift_xinyong_card_img", "id"));
		lift_weixin_img = (Button) findViewById(Util.getResID(this, "lift_weixin_img", "id"));
		
		lift_zhifubao_img.setOnClickListener(this);
		lift_weixin_img.setOnClickListener(this);
		lift_card_img.setOnClickListener(this);
		lift_xinyong_card_img.setOnClickListener(this);
		
		infoInit();	
	}
	
	/**
	 * Shows Conet.money as the amount. The goods name is taken from Conet.gameInfor's currency
	 * only when gameInfor is set; otherwise the layout's own text stays.
	 */
	private void infoInit()
	{
		info_value = (TextView) findViewById(Util.getResID(this, "info_value", "id"));
		info_value.setText(Conet.money + "");
		
		info_goods_name = (TextView) findViewById(Util.getResID(this, "info_goods_name", "id"));
		
		if (Conet.gameInfor != null)
		{
			info_goods_name.setText(Conet.gameInfor.getCurrency() + "");
		}

	}

	/**
	 * Builds the order for the method in lift_id, shows the wait dialog and posts the order on a
	 * new thread, because Post.getData does network I/O that must stay off the UI thread. Each
	 * worker reports back only through handler codes. For example, an Alipay reply with status 0
	 * posts 5 and its msg is toasted, while any other status posts 1 after one second. A lift_id
	 * outside 0 to 3 does nothing, not even the dialog.
	 */
	public void bootomBtnOnclick(View v)
	{
		
		if(lift_id == 0)      //支付宝
		{
			dialogShow();
			// The try exists for URLEncoder.encode, whose UnsupportedEncodingException is checked;
			// server_name is URL-encoded as UTF-8 and rolename goes through
			// UtilOthers.string2Unicode before sending.
			try {
				final NameValuePair[] zhifubao_orderInfo ={		
						new NameValuePair("way","ALIPAY"),
						new NameValuePair("cash",Conet.money + ""),
						new NameValuePair("phone", Conet.phonenumber),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("server_id", Conet.sid + ""),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("server_name",URLEncoder.encode(Conet.server_name, "UTF-8")),
						new NameValuePair("to_username", Conet.userName),
						new NameValuePair("extra", Conet.extra),
						new NameValuePair("device","android"),
						new NameValuePair("service","mobile.securitypay.pay"),
						new NameValuePair("partner","YOUR_ALIPAY_PARTNER_ID"),
						new NameValuePair("imei",Conet.imei2),
						new NameValuePair("rolename",UtilOthers.string2Unicode(Conet.rolename))
					};
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						// Blocking POST to Conet.AlipayUrlStr; a null result is treated as a
						// failed request and posts code 2.
						alipayResult =  Post.getData(Conet.AlipayUrlStr, zhifubao_orderInfo);
						System.out.println("apy接口： "+alipayResult);
						if(alipayResult != null)
						{
							try {
								JSONObject obj = new JSONObject(alipayResult);
								// Status 0 means the server sent a msg to show instead of an
								// order. Any other status, or a reply without "status", posts code
								// 1, which starts the PayTask from the reply's signinfo.
								if(obj.has("status") && obj.getInt("status") == 0)
								{
									Msg = obj.getString("msg");
									Message msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
								}else
								{
									Message msg = new Message();
									msg.what = 1;
									// Sent with a 1000 ms delay, so the wait dialog stays up at
									// least that long before the handler's first step dismisses
									// it.
									handler.sendMessageDelayed(msg, 1000);
								}
							} catch (Exception e) {
							}
						}else
						{
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
										
					}
				}).start();

			} catch (Exception e) {
				
			}

		}else if(lift_id == 1)    //微信支付
		{
			dialogShow();
			try {
				// Same fields as the Alipay order minus service and partner, plus a fixed
				// sdk_version; sent to Conet.WXPayUrlStr.
				final NameValuePair[] wx_orderInfo ={
						new NameValuePair("way","GOODVXV"),
						new NameValuePair("cash", Conet.money + ""),
						new NameValuePair("phone", Conet.phonenumber),
						new NameValuePair("game_id",Conet.gid),
						new NameValuePair("server_id", Conet.sid + ""),
						new NameValuePair("channel_id",Conet.qid),
						new NameValuePair("extra",Conet.extra),
						new NameValuePair("server_name",URLEncoder.encode(Conet.server_name, "UTF-8")),
						new NameValuePair("to_username",Conet.userName),
						new NameValuePair("device","android"),
						new NameValuePair("imei",Conet.imei2),
						new NameValuePair("sdk_version", "6.1.0"),
						new NameValuePair("rolename",UtilOthers.string2Unicode(Conet.rolename))

					};	
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						wxpayResult =  Post.getData(Conet.WXPayUrlStr, wx_orderInfo);
						
						System.out.println("微信接口信息："+wx_orderInfo.toString());
						System.out.println("微信接口信息："+wxpayResult);
						try {
							if(wxpayResult != null)
							{
								final JSONObject obj = new JSONObject(wxpayResult);
								// Status 0 toasts the server msg through code 5. Otherwise the
								// reply must carry "paylink", which goes through
								// ParseData.deciphering into the shared Conet.WXH5_url;
								// webView_url opens it under code 166 one second later. A missing
								// paylink throws JSONException, which the catch absorbs.
								if(obj.has("status") && obj.getInt("status") == 0)
								{
									Msg = obj.getString("msg");
									Message msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
									
								}else
								{
									 Conet.WXH5_url =  ParseData.deciphering(obj.getString("paylink")); //h5微信支付	
									Message msg = new Message();
									msg.what = 166;
									handler.sendMessageDelayed(msg, 1000);
								}
							}
	
						} catch (Exception e) {
						}
												
					}
				}).start();
				
			} catch (Exception e) {
			
			}
		
		}else if(lift_id == 2)       //接口
		{
			dialogShow();
			try {

				// YEEPAY order for lift_id 2: it identifies the user by Conet.uid with
				// identity_type "2" and sends the device ip and Conet.imei as terminal id, while
				// the imei field carries Conet.imei2.
				final NameValuePair[] credit_orderInfo = {
					new NameValuePair("identity_id",Conet.uid),
					new NameValuePair("identity_type","2"),
					new NameValuePair("user_ip",Conet.ip),
					new NameValuePair("terminaltype","0"),
					new NameValuePair("terminalid",Conet.imei),
					new NameValuePair("way","YEEPAY"),
					new NameValuePair("phone",Conet.phonenumber),
					new NameValuePair("cash",Conet.money+""),//充值金额
					new NameValuePair("game_id",Conet.gid),//游戏id
					new NameValuePair("server_id",Conet.sid+""),//区服id
					new NameValuePair("server_name",URLEncoder.encode(Conet.server_name, "UTF-8")),//区服名
					new NameValuePair("channel_id",Conet.qid),//渠道id
					new NameValuePair("extra",Conet.extra),
					new NameValuePair("to_username",Conet.userName),//用户名
					new NameValuePair("device","android"),
					new NameValuePair("imei",Conet.imei2),
					new NameValuePair("rolename",UtilOthers.string2Unicode(Conet.rolename))
				};
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							yiPayResult = Post.getData(Conet.YeeUrlStr, credit_orderInfo);

							if(yiPayResult != null)
							{
								try {
									JSONObject obj = new JSONObject(yiPayResult);
									// A reply carrying "url" is a redirect, and code 3 opens it in
									// BuyActivity. Without "url", the msg is toasted if present;
									// with neither field, nothing is posted.
									if(obj.has("url"))
									{
										jumpUrl = obj.getString("url");
										if(obj.has("orderid"))
										{
											orderId = obj.getString("orderid");
										}
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
									}else
									{
										if(obj.has("msg"))
										{
											Msg = obj.getString("msg");
											Message msg = new Message();
											msg.what = 5;
											handler.sendMessage(msg);
										}
									}

								} catch (Exception e) {
								}
							}else
							{
								// No reply posts code 4, which closes this screen and reports back
								// through Operate.loadPayBackLinstener.
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							}
						}
					}).start();

			} catch (Exception e) {

			}

		}else if(lift_id == 3)  //信用卡
		{
			dialogShow();
			try {

				// Order for lift_id 3: the lift_id 2 fields plus productdesc "no", sent to the
				// same Conet.YeeUrlStr.
				final NameValuePair[] debitcard_orderInfo = {
					new NameValuePair("identity_id",Conet.uid),
					new NameValuePair("identity_type","2"),
					new NameValuePair("user_ip",Conet.ip),
					new NameValuePair("terminaltype","0"),
					new NameValuePair("productdesc","no"),
					new NameValuePair("terminalid",Conet.imei),
					new NameValuePair("way","YEEPAY"),
					new NameValuePair("phone",Conet.phonenumber),
					new NameValuePair("cash",Conet.money + ""),//充值金额
					new NameValuePair("game_id",Conet.gid),//游戏id
					new NameValuePair("server_id",Conet.sid + ""),//区服id
					new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),//区服名
					new NameValuePair("channel_id",Conet.qid),//渠道id
					new NameValuePair("extra",Conet.extra),
					new NameValuePair("to_username",Conet.userName),//用户名
					new NameValuePair("device","android"),
					new NameValuePair("imei",Conet.imei2),
					new NameValuePair("rolename",UtilOthers.string2Unicode(Conet.rolename))
				};
					
				new Thread(new Runnable() {
					@Override
					public void run() {
						yiPayResult = Post.getData(Conet.YeeUrlStr, debitcard_orderInfo);
						
						System.out.println("储蓄卡接口： "+yiPayResult);
						if(yiPayResult != null)
						{
							try {
								JSONObject obj = new JSONObject(yiPayResult);
								if(obj.has("url"))
								{
									jumpUrl = obj.getString("url");
									
									if(obj.has("orderid"))
									{
										orderId = obj.getString("orderid");
									}
									// Before handing off to BuyActivity, this path also records
									// state 1 for Conet.userName through a UserDao built on the
									// application context.
									userDao = new UserDao(getApplicationContext());
									Util.updataUserState(userDao, Conet.userName,1);
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
								}else
								{
									
									if(obj.has("msg"))
									{
										Msg = obj.getString("msg");
										Message msg = new Message();
										msg.what = 5;
										handler.sendMessage(msg);
									}
								}

							} catch (Exception e) {
							}
						}else
						{
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
				}).start();

			} catch (Exception e) {

			}
				
		}

	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so the
	 * no-argument Handler binds to the main looper and every case runs on the UI thread. Codes: 5
	 * toasts the server msg, 2 shows a generic error, 3 opens BuyActivity, 4 and 6 close and
	 * report back, 1 starts Alipay, 15 reads the Alipay result, and 166 and 167 open a web
	 * payment.
	 */
	private Handler	handler	= new Handler()
							{
								// Field used only by setWebViewProperty; the other web methods
								// each create a local WebView.
								WebView webview;

								@Override
								public void handleMessage(Message msg)
								{
									// Runs first for every code, so each reply, including a
									// delayed one, closes the wait dialog before its case acts.
									dialogDismiss();

									switch (msg.what)
									{

										case 5:   // Msg提示信息
											showToast(Msg);
											break;
										
										case 2:     //出意外
											showToast("出意外，请重试");
											break;

										case 3:   //储蓄卡,银行卡接口跳转页面
											// Marks the local User bean, forwards jumpUrl and
											// orderId to BuyActivity, then finishes so back
											// navigation does not return to this picker.
											user.setState(1);
											Intent credit_intent = new Intent(BuyRechargeActivity.this,BuyActivity.class);
											credit_intent.putExtra("url", jumpUrl);
											credit_intent.putExtra("orderid", orderId);
											startActivity(credit_intent);
											finish();
											break;
											
										// Codes 4 and 6 share this behaviour; here 4 is posted
										// when a YEEPAY request returns null.
										case 4:
											finish();
											Operate.loadPayBackLinstener.isPayBack(true);
											break;
									
										case 6:
											finish();
											Operate.loadPayBackLinstener.isPayBack(true);
											break;
											
										case 1:  //支付宝
											try {
													// Reparses the reply the worker saved;
													// getString("signinfo") throws if the field is
													// absent, and the catch then returns without
													// starting a payment.
													final JSONObject obj = new JSONObject(alipayResult);
													boolean result = false;
													if(obj.has("result"))
													{
														result = obj.getBoolean("result");
													}
													
													final String signinfo = obj.getString("signinfo");
													if(obj.has("subject"))
													{
														// An empty subject is replaced by game name, server
														// name, "充值", amount and currency read from paybean;
														// with no "subject" key, the bean's subject is left
														// untouched.
														if(obj.getString("subject").equals(""))
														{
															paybean.setSubject(paybean.getGame_name()+paybean.getServer_name()+"充值"
																	+paybean.getAmount()+paybean.getCurrency());
														}else
														{
															paybean.setSubject(obj.getString("subject"));
														}
													}
													
													if(obj.has("signinfo"))
													paybean.setSigninfo(obj.getString("signinfo"));
													
														

													// PayTask.pay blocks until the Alipay flow returns,
													// so it runs on its own thread and hands the raw
													// result string back as code 15.
													Runnable payRunnable = new Runnable() {

														@Override
														public void run() {
															PayTask alipay = new PayTask(
																	BuyRechargeActivity.this);
															System.out
																	.println("当前支付宝版本号是："
																			+ alipay.getVersion());
															String result = alipay.pay(
																	signinfo, true);
															Message msg = new Message();
															msg.what = 15;
															msg.obj = result;
															BuyRechargeActivity.this.handler
																	.sendMessage(msg);
														}
													};

													Thread payThread = new Thread(payRunnable);
													payThread.start();
														
											} catch (Exception e) {
											}
											
											break;
									
											
										case 15:

											// PayResult splits the raw string, and only
											// resultStatus is checked. "9000" toasts success and,
											// when a callback is set, calls
											// Operate.payCallBack.paySuccess with Conet.uid and
											// Conet.money, leaving this screen open. "8000" toasts
											// that the result is being confirmed and finishes. Any
											// other value toasts failure and finishes.
											PayResult payResult = new PayResult((String) msg.obj);

											String resultStatus = payResult.getResultStatus();

											System.out.println(resultStatus);
											// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
											if (TextUtils.equals(resultStatus, "9000"))
											{
												Toast.makeText(BuyRechargeActivity.this, "支付成功",
														Toast.LENGTH_SHORT).show();
												
												// payCallBack may be unset, so it is checked before
												// paySuccess is called.
												if(Operate.payCallBack != null)
												Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
												
											} else
											{
												if (TextUtils.equals(resultStatus, "8000"))
												{
													Toast.makeText(BuyRechargeActivity.this,
															"支付结果确认中", Toast.LENGTH_SHORT).show();
													finish();
												} else
												{
													// 判断resultStatus 为非“9000”则代表可能支付失败
													Toast.makeText(BuyRechargeActivity.this,
															"支付失败", Toast.LENGTH_SHORT).show();
													finish();
												}

											}
											break;									
										case 166: // 微信H5支付
											
											dialogDismiss();
											// webView_url branches on lift_id as it stands when
											// this message arrives, that is, after the one-second
											// delay.
											webView_url();
																							
											
											break;	
											
										case 167:
											dialogDismiss();
											webView_url2();
											
											break;
											
										default:
											break;
									}
								}
								
								// Loads "https:" plus Conet.WXH5_url into a new JavaScript-enabled
								// WebView and finishes this activity right after starting the
								// load.
								private void webView_url3()
								{
									WebView webview = new WebView(mContext);
									WebSettings webSettings = webview.getSettings();
									webSettings.setJavaScriptEnabled(true);
									webSettings.setAllowFileAccess(true);
									webSettings.setBuiltInZoomControls(true);
									webSettings.setSupportZoom(true);
									
									
									webview.setWebViewClient(new WebViewClient() 
									{
										@Override
										public boolean shouldOverrideUrlLoading(WebView view, String url)
										{
											boolean result = false;
											
											if (url == null)
												Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();

											// Links with a web scheme are loaded by this view, and
											// false is returned. Any other scheme is handed to
											// whichever app handles ACTION_VIEW, and true is
											// returned.
											if (url.startsWith("http:") || url.startsWith("https:"))
											{
												view.loadUrl(url);
												return false;
											}

											// 处理非http开头的URL链接
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
											startActivity(intent);
											result = true;
											return result;
										}
									});
									
									webview.setWebChromeClient(new WebChromeClient());

									System.out.println("http----:" + Conet.WXH5_url);
									webview.loadUrl("https:" + Conet.WXH5_url);
									
									finish();
								}
								
								// Treats alipayResult as page content: it goes to loadUrl and then
								// to loadData as UTF-8 HTML, and the client set afterwards routes
								// every link. Web links go to PayTask.payInterceptorWithUrl, which
								// may take over the payment. When it does, its callback loads the
								// return URL and finishes on the UI thread.
								private void webView_url2()
								{								
									final WebView webview = new WebView(mContext);
									
									webview.loadUrl(alipayResult);
									
									WebSettings webSettings = webview.getSettings();
									webSettings.setAllowFileAccess(true);
									webSettings.setBuiltInZoomControls(true);
									webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
									webSettings.setDomStorageEnabled(true);
									webSettings.setGeolocationEnabled(true);
									webSettings.setJavaScriptEnabled(true);
									webSettings.setAllowFileAccess(true);
									webSettings.setBuiltInZoomControls(true);
									webSettings.setSupportZoom(true);
									
									webview.loadData(alipayResult, "text/html", "UTF-8");

									webview.setWebViewClient(new WebViewClient()
									{

										@Override
										public boolean shouldOverrideUrlLoading(final WebView view, String url)
										{
											// startsWith("http") also matches "https", so this
											// branch covers every other scheme; such links are
											// loaded into the same view and reported as handled.
											if (!(url.startsWith("http") || url.startsWith("https")))
											{
												view.loadUrl(url);
												return true;
											}

											final PayTask task = new PayTask(BuyRechargeActivity.this);
											// 传递H5交易页面的URL给支付宝客户端，客户端再根据该URL的host判断当前是否是支付宝域名
											// 如果当前URL支持交易，则返回交易参数，否则返回false
											boolean isIntercepted = task.payInterceptorWithUrl(url,
													true, new H5PayCallback()
													{
														@Override
														public void onPayResult(
																H5PayResultModel result2)
														{
												
															final String url = result2
																	.getReturnUrl();
															// An empty return URL leaves the page as it is and
															// keeps the activity open.
															if (!TextUtils.isEmpty(url))
															{
																runOnUiThread(new Runnable()
																{
																	@Override
																	public void run()
																	{
																		// 交易结束后加载返回页面并关闭
																		view.loadUrl(url);
																		System.out
																				.println("http----:"
																						+ url);
																		finish();
																	}
																});
															}
														}
													});

											// When the SDK does not take the link, the view loads
											// it itself; true is returned either way, so the
											// WebView never loads the link on its own.
											if (!isIntercepted)
											{
												view.loadUrl(url);
												System.out.println("qqqqqqqqqqqqqqqq" + url);
											}
											return true;
										}

										
									});
								}
								
								// Installs a client on the webview field. It sends links with the
								// five app schemes checked below to ACTION_VIEW, ignores any
								// failure to start them, and leaves every other link to the
								// default WebViewClient behaviour.
								private void setWebViewProperty()
								{
									webview.setWebViewClient(new WebViewClient()
									{
										// 非http协议的Url交给外部应用处理

										@Override
										public boolean shouldOverrideUrlLoading(WebView view, String url)
										{
											boolean handled = false;
										
											if 	(url.startsWith("weixin:") || url.startsWith("alipayqr:")
													|| url.startsWith("alipays:") || url.startsWith("qq:")
													|| url.startsWith("mqqapi:"))
											{
												try
												{
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
													
												} catch (Exception e)
												{
												}
												handled = true;
											} else
											{
												handled = super.shouldOverrideUrlLoading(view, url);
											}
											return handled;
										}

										// These page callbacks only call the base implementations
										// and add nothing.
										@Override
										public void onPageStarted(WebView view, String url, Bitmap favicon)
										{
											super.onPageStarted(view, url, favicon);
										}

										@Override
										public void onPageFinished(WebView view, String url)
										{
											super.onPageFinished(view, url);

										}

										@Override
										public void onReceivedError(WebView view, int errorCode, String description,
												String failingUrl)
										{
											super.onReceivedError(view, errorCode, description, failingUrl);
										}
									});
								}

								// 微信支付状态
								private void WXpaystaute()
								{
									// Asks Conet.WXPayStatus, on a new thread, for the state of a
									// "GOODVXV" order identified by amount, game, server and user
									// name, keeping the reply in the static PayStatus. Status 0
									// posts code 9 and status 1 posts code 12580; other statuses,
									// an empty reply or a parse error post nothing.
									final NameValuePair[] wx_orderInfo1 = {
											new NameValuePair("way", "GOODVXV"),
											new NameValuePair("cash", Conet.money + ""),
											new NameValuePair("game_id", Conet.gid),
											new NameValuePair("server_id", Conet.sid + ""),
											new NameValuePair("to_username", Conet.userName)
									};

									new Thread(new Runnable() {

										@Override
										public void run()
										{ // 获取支付状态
											PayStatus = Post.getData(Conet.WXPayStatus, wx_orderInfo1);

											System.out.println("支付状态信息：" + PayStatus);

											// Both null and empty replies are skipped before
											// parsing.
											if (PayStatus != null && !PayStatus.equals(""))
											{
												try {
													JSONObject obj = new JSONObject(PayStatus);

													if (obj.has("status"))
													{
														final int status = obj.getInt("status");
														switch (status)
														{
														case 0: // 失败
															obj.getString("msg");
															Message msg2 = new Message();
															msg2.what = 9;
															handler.sendMessage(msg2);
															break;

															// 成功
														case 1:
															Message msg3 = new Message();
															msg3.what = 12580;
															handler.sendMessage(msg3);

															break;
														}
													}

												} catch (Exception e)
												{
												}
											}
										}
									}).start();
								}

								@SuppressLint("SetJavaScriptEnabled")
								private void webView_url()
								{
									
									if(lift_id == 1) // 微信H5支付
									{
										final WebView webview = new WebView(mContext);
										WebSettings webSettings = webview.getSettings();
										webSettings.setJavaScriptEnabled(true);
										webSettings.setAllowFileAccess(true);
										webSettings.setBuiltInZoomControls(true);
										webSettings.setSupportZoom(true);
										// Referer header sent with loads from this view; the
										// client below overwrites it before loading a non-web
										// link.
										Map<String,String> extraHeaders = new HashMap<String, String>();
										extraHeaders.put("Referer", "http://api.pay-portal.example");
										
										webview.setWebViewClient(new WebViewClient() 
										{
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url)
											{
												boolean result = true;
											
												// Web links return false, so the WebView loads them
												// itself, without the extra header.
												if (url.startsWith("http") || url.startsWith("https"))
												{
													System.out.println(url);
													return false;
												}
												
												//拦截后操作
												if(url.startsWith("weixin://wap/pay?") || Conet.WXH5_url.startsWith("http://weixin/wap/pay"))
												{
													
													try
													{
														//微信支付
														startActivity(new Intent(Intent.ACTION_VIEW,
																Uri.parse(url)));
														
														System.out.println("http://api.pay-portal.example0000000000000000......." + url);
													} catch (Exception e)
													{
													}
							
												}else
												{
													// Other non-web links are loaded in place after the
													// Referer entry in the shared map is overwritten, so
													// later loads from this view also carry the new
													// value.
													extraHeaders.put("Referer", "https://zhongxin.junka.com");
													System.out.println("http://api.pay-portal.example..................");
													view.loadUrl(url, extraHeaders);
												}
													
												return result;
											}

										});
																			
										String weburl = Conet.WXH5_url;
										
										System.out.println(weburl + "+++++++++++111111");
										
										webview.setWebChromeClient(new WebChromeClient());
										
										// A link on the checked payment path is loaded with the
										// header, shown as the content view, and the activity
										// finishes. This if is separate from the chain below,
										// whose last branch then also runs for the same link.
										if(weburl.contains("//wx.tenpay.com/cgi-bin/mmpayweb-bin"))
										{											
											webview.loadUrl("https:"+weburl,extraHeaders);
											setContentView(webview);
											System.out.println("https:"+weburl);
											finish();
										
										}
							
										// A stored link starting with "://wap/pay?" gets "weixin"
										// prepended and is opened by ACTION_VIEW. One on the
										// DirectPay path goes to an external viewer as "https:"
										// plus the link. Anything else is loaded into this WebView
										// with the header.
										if(weburl.startsWith("://wap/pay?"))
										{
											startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("weixin"+weburl)));
											finish();
											System.out.println("http://api.+++++++++++.");
											
										}else if(weburl.contains("//hykjh5.heemoney.com/DirectPay"))
										{
											
											startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https:"+weburl)));
											System.out.println("汇付宝");
											finish();
											
										}else
										{
											webview.loadUrl("https:"+weburl,extraHeaders);
											finish();
											System.out.println("h5官方");
											System.out.println("................");
										}
										
									}
									
									// For lift_id 0, and likewise 2 and 3 below, the same stored
									// link is loaded with "https:" in front into a new WebView
									// that is not set as content, and the activity finishes
									// straight away.
									if(lift_id == 0)  //支付宝
									{
										final WebView webview = new WebView(mContext);
										WebSettings webSettings = webview.getSettings();
										webSettings.setJavaScriptEnabled(true);
										webSettings.setAllowFileAccess(true);
										webSettings.setBuiltInZoomControls(true);
										webSettings.setSupportZoom(true);
										
										webview.setWebChromeClient(new WebChromeClient());
										
										System.out.println("url  :" + Conet.WXH5_url );
										webview.loadUrl("https:" + Conet.WXH5_url );
										finish();
									}
									
									if(lift_id == 2) //储蓄卡
									{
										WebView webview = new WebView(mContext);
										WebSettings webSettings = webview.getSettings();
										webSettings.setJavaScriptEnabled(true);
										webSettings.setAllowFileAccess(true);
										webSettings.setBuiltInZoomControls(true);
										webSettings.setSupportZoom(true);
										
										webview.setWebChromeClient(new WebChromeClient());
										
										System.out.println("url  :" + Conet.WXH5_url );
										webview.loadUrl("https:" + Conet.WXH5_url );
														
										finish();
									}
									
									if(lift_id == 3) //信用卡
									{
										WebView webview = new WebView(mContext);
										WebSettings webSettings = webview.getSettings();
										webSettings.setJavaScriptEnabled(true);
										webSettings.setAllowFileAccess(true);
										webSettings.setBuiltInZoomControls(true);
										webSettings.setSupportZoom(true);
										
										webview.setWebChromeClient(new WebChromeClient());
										System.out.println("url  :" + Conet.WXH5_url );
										webview.loadUrl("https:" + Conet.WXH5_url );
														
										finish();
									}
								}

							};

	/**
	 * Each method has two tappable views, the row and its indicator, and both set the same lift_id
	 * and indicator drawables; no order is sent until bootomBtnOnclick runs. The back container
	 * finishes and reports back through Operate.loadPayBackLinstener. Ids are resolved by name on
	 * every call, and a view that matches none of the names is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId() == Util.getResID(this, "ledi_pay_back", "id"))
		{
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}else if(v.getId() == Util.getResID(this, "lift_zhifubao", "id"))    //（支付宝）
		{
			lift_id = 0;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
		}
		else if(v.getId() == Util.getResID(this, "lift_zhifubao_img", "id"))   //（支付宝）
		{
			lift_id = 0;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
		}
		else if(v.getId() == Util.getResID(this, "lift_weixin", "id"))        //&&&微信支付
		{
			lift_id = 1;			
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
		}
		else if(v.getId() == Util.getResID(this, "lift_weixin_img", "id"))    //&&&微信支付
		{
			lift_id = 1;			
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
		}
		else if(v.getId() == Util.getResID(this, "lift_chuxuka_card", "id"))   //&&&储蓄卡
		{
			lift_id = 2;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));			
		}
		else if(v.getId() == Util.getResID(this, "lift_chuxuka_img", "id"))   //&&&储蓄卡
		{
			lift_id = 2;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));		
		}
		else if(v.getId() == Util.getResID(this, "lift_xinyong_card", "id"))   //&&&信用卡
		{
			lift_id = 3;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
	
		}else if(v.getId() == Util.getResID(this, "lift_xinyong_card_img", "id"))   //&&&信用卡
		{
			lift_id = 3;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this, "ledi_pay_yes", "drawable"));
	
		}
	
	}

/**
 * The back key closes the screen and reports back like the back container. Every key, back
 * included, returns false, and the base class is not called.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	
	if(keyCode == KeyEvent.KEYCODE_BACK)
	{
		finish();
		Operate.loadPayBackLinstener.isPayBack(true);
		
	}
	return false;
}

	private void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 充值等待
	 */
	public static void dialogShow()
	{	
		// Builds a new centered dialog each time from the theme and layout named
		// ledi_myDialogTheme and ledi_load_dialog, using the static mContext, so onCreate must
		// have run; the handler dismisses it on its first message.
		payDialog = new Dialog(mContext, Util.getResID(mContext, "ledi_myDialogTheme", "style")); // 创建自定义样式dialog
		payDialog.setContentView(Util.getResID(mContext, "ledi_load_dialog", "layout"));
		payDialog.getWindow().setGravity(Gravity.CENTER);
		payDialog.show();
	}
	
	/**
	 * Dismisses only the dialog currently stored in payDialog; the null check covers the case
	 * where dialogShow was never called.
	 */
	public static void dialogDismiss()
	{
		if (payDialog != null)
		{
			payDialog.dismiss();
		}
	}

}
