/*
 * HTTP access to the platform through Commons HttpClient. getData builds a UTF-8 form POST and
 * send runs it, turning any failure into an empty reply and releasing the connection in every
 * case. The phone-binding calls build user, phone and code pairs and hand them to ask. ask runs
 * the request on a new thread and reports back through a Handler message whose what tells the
 * caller which step answered.
 */
package com.belvotia.floatwindow.net;

import android.os.Handler;
import android.os.Message;

import com.belvotia.floatwindow.activity.AccountCenterActivityphone;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

/**
 * 与平台的 HTTP 通信
 */
public class HttpUtil {

	/**
	 * Returned by judgePhoneNumberInvalid when the number passes; any other return value is a
	 * message to show.
	 */
	public static final String STRINGVALID = "valid";

	/** 以 UTF-8 表单 POST，返回回复内容；失败时返回 "" */
	public static String getData(String url, NameValuePair[] pairs) {
		PostMethod post = new PostMethod(url);
		// Makes the form values, including Chinese text, go out encoded as UTF-8.
		post.getParams().setContentCharset("UTF-8");
		post.setRequestBody(pairs);
		return send(post);
	}

	/** 发出请求，返回回复内容；失败时返回 "" */
	public static String send(PostMethod post) {
		try {
			// The HTTP status is not checked, so whatever body comes back is returned as the
			// reply.
			new HttpClient().executeMethod(post);
			return post.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs after either return, so the connection is released even when reading the body
			// fails.
			post.releaseConnection();
		}
	}

	/** 合法手机号返回 STRINGVALID，否则返回提示 */
	public static String judgePhoneNumberInvalid(String phone) {
		// Input that trims to nothing, e.g. " ", gets the empty message before the format check.
		if (phone == null || phone.trim().equals("")) {
			return "手机号码不能为空";
		}
		// E.g. 13812345678 passes, while 1381234567 has only ten digits and gets the format
		// message.
		return Util.isMobileNO(phone) ? STRINGVALID : "手机号码格式不正确";
	}

	/** 获取绑定手机的验证码 */
	public static void sendMsage(String user, String phone, Handler handler) {
		NameValuePair[] _pair = { new NameValuePair("user", user), new NameValuePair("phone", phone) };
		// Both code requests answer with HANDLER_BINDMOBILE_GETIDENTIFYCODE, so the handler cannot
		// tell binding from changing by what.
		ask(Conet.bindMobileCodeUrl, _pair, handler, AccountCenterActivityphone.HANDLER_BINDMOBILE_GETIDENTIFYCODE);
	}

	/** 获取更换手机的验证码，发到当前绑定的手机 */
	public static void changesendMsage(String user, String phone, Handler handler) {
		NameValuePair[] _pair = { new NameValuePair("user", user), new NameValuePair("phone", phone) };
		ask(Conet.changeMobileCodeUrl, _pair, handler, AccountCenterActivityphone.HANDLER_BINDMOBILE_GETIDENTIFYCODE);
	}

	public static void bingMobile(String user, String phone, String code, Handler handler) {
		NameValuePair[] _pair = { new NameValuePair("user", user), new NameValuePair("phone", phone),
				new NameValuePair("code", code) };
		// Binding and changing both answer with HANDLER_BINDMOBILE.
		ask(Conet.bindMobileUrl, _pair, handler, AccountCenterActivityphone.HANDLER_BINDMOBILE);
	}

	public static void changebingMobile(String user, String newPhone, String oldPhone, String code, Handler handler) {
		// phone carries the new number and oldphone the one bound now.
		NameValuePair[] _pair = { new NameValuePair("user", user), new NameValuePair("phone", newPhone),
				new NameValuePair("oldphone", oldPhone), new NameValuePair("code", code) };
		ask(Conet.changeMobileUrl, _pair, handler, AccountCenterActivityphone.HANDLER_BINDMOBILE);
	}

	/** 在子线程请求平台，回复的 status 放在 arg1，msg 放在 obj */
	private static void ask(final String url, final NameValuePair[] pairs, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				// The message comes with what preset and arg1 at 0, and arg1 stays 0 if the
				// request fails.
				Message msg = handler.obtainMessage(what);
				try {
					// The empty reply from a failed post is not JSON, so it lands in the catch
					// below.
					JSONObject obj = new JSONObject(getData(url, pairs));
					// optInt gives 0 when status is missing, the same value a failed request
					// leaves.
					msg.arg1 = obj.optInt("status");
					msg.obj = obj.optString("msg");
				} catch (Exception e) {
					msg.obj = "网络异常，请重试";
				}
				// Sent after success and failure alike, so each request yields one message on the
				// handler's thread.
				msg.sendToTarget();
			}
		}.start();
	}
}
