/*
 * Builds the menu dialog opened from the floating button and routes every menu click through one
 * shared listener. onCreate inflates the layout, finds each view by resource name and attaches the
 * listener built by initListener. One entry queries the user's real-name record on a background
 * thread and posts the outcome to handler, which starts RealName or RealNameSure. The other
 * entries start activities, and close also removes the floating window. Every dismiss notifies the
 * listener registered through addCallBack.
 */
package com.belvotia.floatwindow.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class MyDialog extends Dialog {


	private View mLayoutForum;
	private View mLayoutService;
	private View mLayoutScreenShot;
	private View mLayoutMoreGames;
	private View mLayoutAccountCenter;
	private View mLayoutClose;
	private ImageView mBtnForum;
	private ImageView mBtnClose;
	private ImageView mBtnService;
	private ImageView mBtnMoreGames;
	private ImageView mBtnShare;
	private ImageView mBtnScreenShot;

	private ImageView float_window_title;

	private View.OnClickListener mListener;

	Context mContext;
	private FloatView.KeyBackListener mKeyBackListener;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the dialog; what 1 starts RealName and what 22 starts RealNameSure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22:
				Intent _intent = new Intent(mContext, RealNameSure.class);
				mContext.startActivity(_intent);
			    break;
			case 1:
				Intent _intent1 = new Intent(mContext, RealName.class);
				mContext.startActivity(_intent1);
				 break;
			}
		};
	};

	/**
	 * The theme always comes from the style resource named MyDialogs.
	 */
	public MyDialog(Context context, String  content) {
		super(context, Util.getResID(context,
				"MyDialogs", "style"));

		this.mContext = context;
	}

	public MyDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background lets the layout's own shapes show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(Util.getResID(mContext, "float_window_dialogactivity", "layout"));

		mLayoutForum = findViewById(Util.getResID(mContext, "float_window_layout_forum", "id"));
		mLayoutService = findViewById(Util.getResID(mContext, "float_window_layout_custom_service", "id"));
		mLayoutScreenShot = findViewById(Util.getResID(mContext, "float_window_layout_screen_shot", "id"));
		mLayoutMoreGames = findViewById(Util.getResID(mContext, "float_window_layout_more_games", "id"));
		mLayoutAccountCenter = findViewById(Util.getResID(mContext, "float_window_layout_account_center", "id"));
		mLayoutClose = findViewById(Util.getResID(mContext, "float_window_layout_close", "id"));

		mBtnClose = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_close", "id"));
		mBtnForum = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_forum_image", "id"));
		mBtnService = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_custom_service_image", "id"));
		mBtnMoreGames = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_more_games_image", "id"));
		mBtnShare = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_share_image", "id"));
		mBtnScreenShot = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_screen_shot_image", "id"));
		float_window_title = (ImageView) findViewById(Util.getResID(mContext, "float_window_title", "id"));

		// Must run before the setOnClickListener calls below; otherwise they would attach a null
		// listener.
		initListener();

		float_window_title.setOnClickListener(mListener);

		mLayoutForum.setOnClickListener(mListener);
		mLayoutService.setOnClickListener(mListener);
		mLayoutScreenShot.setOnClickListener(mListener);
		mLayoutMoreGames.setOnClickListener(mListener);
		mLayoutAccountCenter.setOnClickListener(mListener);
		mLayoutClose.setOnClickListener(mListener);

	}

	/*
	 * 初始化事件监听
	 */
	private void initListener() {
		// 点击事件的监听
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each id is looked up by name on every click and compared in turn; the title
				// check sits outside the else-if chain, so for the title it only dismisses.
				int _id = v.getId();
				if (_id == Util.getResID(mContext, "float_window_title", "id")) {
					dismiss();
				}
				if (_id == Util.getResID(mContext, "float_window_layout_forum", "id")) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							// Any network or JSON error ends the thread without a message, so no
							// screen opens.
							try {
			    	            	// The request carries only the uid held in Conet.
			    	            	NameValuePair[] _pair = {
			    	    					new NameValuePair("uid", Conet.uid),
			    	    					};
			                    //实名认证接口
			    	    			String _response = HttpUtil.getData(Conet.getrealnameSure,_pair);
			    	    			System.out.println("进入身份证验证接口："+_response);
			    	    			JSONObject jsonObject = new JSONObject(_response);
			    	    			String id_card = jsonObject.getString("id_card");
			    	    			String realname = jsonObject.getString("realname");
			    	    			// If both fields equal "boom", what 1 is sent to open
			    	    			// RealName; any other values are stored in Conet and what 22
			    	    			// is sent to open RealNameSure.
			    	    			if (id_card.equals("boom")&&realname.equals("boom")||id_card=="boom"&&realname=="boom") {
										// Activity launches are handed to the handler instead of
										// being started on this worker thread.
										Message message = Message.obtain();
										message.what =1;
										handler.sendMessage(message);
									}else {
										Conet.realName_ = realname;
										Conet.realName2_= id_card;
										Message message = Message.obtain();
										message.what =22;
										handler.sendMessage(message);
									}
			                    } catch (Exception e) {
		                	}
						}
					}.start();
				} else if (_id == Util.getResID(mContext, "float_window_layout_custom_service", "id")) {
					Intent _intent = new Intent(mContext, ServiceActivity.class);
	                mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_more_games", "id")) {
					Intent _intent = new Intent(mContext, MoreGamesActivity.class);
	                mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_screen_shot", "id")) {
					Intent _intent = new Intent(mContext, PlatformCoinActivity.class);
	                mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_account_center", "id")) {
					Intent _intent = new Intent(mContext, AccountCenterActivity.class);
	                mContext.startActivity(_intent);
					// Only this entry closes the menu after launching; the service, more-games and
					// coin entries leave it open.
					dismiss();
				} else if (_id == Util.getResID(mContext, "float_window_layout_close", "id")) {
					dismiss();
					// dismiss first notifies the back listener, then the shared static popup is
					// dismissed.
					FloatView.destoryFloatView(mContext);
				}
			}
		};
	}

	/**
	 * Optional; FloatView registers its listener only when one is set.
	 */
	public void addCallBack(FloatView.KeyBackListener listener) {
		mKeyBackListener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The null check keeps dismiss working for dialogs that never had a listener registered.
		if (mKeyBackListener != null)
		{
			mKeyBackListener.onClickBack(true);
		}
	}
}
