/*
 * Lets a signed-in user submit a name and ID card number for verification on a standalone screen.
 * The confirm button validates the fields locally. A background thread then posts them with
 * Conet.uid and passes the server status to the instance handler, which shows a toast and closes
 * the screen on success.
 */
package com.belvotia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotia.floatwindow.activity.FatherActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RealName extends FatherActivity {

	EditText realname,realname2;
	Button realname_sure;
	LinearLayout back;
	String realname_name,realname_name2;

	/**
	 * Constant values, so they can serve as case labels in the handler's switch.
	 */
	private final int REAL_NAME_FAILED = 0;
	private final int REAL_NAME_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_realname",
				"layout"));
		realname = (EditText) findViewById(Util.getResID(this, "realname_name", "id"));
		realname2 = (EditText) findViewById(Util.getResID(this, "realname_name2", "id"));
		realname_sure = (Button) findViewById(Util.getResID(this, "realname_name_sure", "id"));
		back = (LinearLayout) findViewById(Util.getResID(this, "renzheng1_back", "id"));

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		realname_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realname_name = realname.getText().toString().trim();
				realname_name2 = realname2.getText().toString().trim();
				checkRealNameInformation();
			}
		});
	}

	/**
	 * The ID card number is checked only for being non-empty, while the name must also pass
	 * Util.checkUserRealName before any request is sent.
	 */
	private void checkRealNameInformation() {
		if(StringUtils.isEmpty(realname_name)||StringUtils.isEmpty(realname_name2)){
			showToask("姓名或身份证不能为空！");
		}else{
			if (!Util.checkUserRealName(realname_name)) {
				showToask("请输入正确的姓名！");
			}else{
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							// The name is sent through UtilOthers.string2Unicode, while the ID
							// card number goes as typed.
							NameValuePair[] _pair = { new NameValuePair("uid",Conet.uid),
									new NameValuePair("id_card",realname_name2),
									new NameValuePair("realname",UtilOthers.string2Unicode(realname_name)) };
							String _response = HttpUtil.getData(Conet.getrealnameUrl, _pair);
							System.out.println("身份证验证接口："+ _response);
							JSONObject obj = new JSONObject(_response);
							String	status = obj.getString("status");
							// Only status 0 and 1 produce a message; any other status, or a body
							// that is not JSON, leaves the screen unchanged with no toast.
							if(status.equals("0")){
								Message message = Message.obtain();
								message.what = REAL_NAME_FAILED;
								handler.sendMessage(message);
							}else if(status.equals("1")){
								Message message = Message.obtain();
								message.what = REAL_NAME_SUCCESS;
								handler.sendMessage(message);
							}
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();
	
			}
		}
		
	}

	/**
	 * Created while the Activity is constructed, so it runs on the UI thread and may show toasts
	 * and call finish.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REAL_NAME_FAILED:
				showToask("身份证号有误，请从新输入！");
				break;
			case REAL_NAME_SUCCESS:
				showToask("验证成功！");
				RealName.this.finish();
				break;
			}
		}
	};
	public void showToask(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}
