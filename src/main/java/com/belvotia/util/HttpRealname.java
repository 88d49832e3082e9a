/*
 * Real-name checks against the platform. Each runs on its own thread and answers a Handler with an
 * empty message. shareRealname asks whether Conet.uid has a record and answers 1101 for none or
 * 1102 for found. checkRealNameInformation validates the input first and then submits the name and
 * ID card, answering 1104 if accepted or 1103 if refused. After a network or parse failure no
 * message is sent.
 */
package com.belvotia.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 注册后的实名认证
 */
public class HttpRealname {

	/** 查询账号的实名记录：没有记录发 1101，有记录发 1102 */
	public static void shareRealname(Activity activity, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Conet.uid must already hold the account id, as Util.saveUserInfor sets it
					// from a platform reply.
					NameValuePair[] _pair = { new NameValuePair("uid", Conet.uid) };
					JSONObject obj = new JSONObject(HttpUtil.getData(Conet.getrealnameSure, _pair));
					// Counts as no record only when both fields are the word boom; one boom alone
					// still counts as a record.
					boolean none = obj.getString("id_card").equals("boom") && obj.getString("realname").equals("boom");
					handler.sendEmptyMessage(none ? 1101 : 1102);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 校验姓名和身份证：成功发 1104，失败发 1103 */
	public static void checkRealNameInformation(Activity activity, final String name, final String idCard,
			final Handler handler) {
		// Rejected input gets a Toast on the caller's thread and no message. Only input that
		// passes both checks starts the request.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
			Toast.makeText(activity, "姓名或身份证不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Util.checkUserRealName(name)) {
			Toast.makeText(activity, "请输入正确的姓名！", Toast.LENGTH_SHORT).show();
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						// The name travels as backslash-u escapes from string2Unicode, six
						// characters per UTF-16 unit, so 张三 becomes twelve.
						NameValuePair[] _pair = { new NameValuePair("uid", Conet.uid),
								new NameValuePair("id_card", idCard),
								new NameValuePair("realname", UtilOthers.string2Unicode(name)) };
						// getString throws when status is absent, which ends in the catch with no
						// message.
						String status = new JSONObject(HttpUtil.getData(Conet.getrealnameUrl, _pair)).getString("status");
						// A status other than 1 or 0 sends nothing.
						if (status.equals("1")) {
							handler.sendEmptyMessage(1104);
						} else if (status.equals("0")) {
							handler.sendEmptyMessage(1103);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
