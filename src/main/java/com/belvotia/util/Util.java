/*
 * Shared helpers: name-based resource lookup, field format checks, a connectivity test, form-body
 * building, and saving account data either to the device through UserDao or into Conet from a
 * platform reply.
 */
package com.belvotia.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Util {

	/** 按名字取资源 id */
	public static int getResID(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string. 19912345678 passes, 12912345678 fails on the second
		// digit, and 139123456789 fails on length.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 6-20 位字母或数字 */
	public static boolean checkPassWord(String password) {
		// abc123 passes; abc12 is one character short and abc-123 contains a symbol.
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	/** 4-20 位字母、数字或下划线 */
	public static boolean checkUserName(String userName) {
		// E.g. a_b1 passes, and abc is one character short.
		return userName != null && userName.matches("\\w{4,20}");
	}

	/** 两个以上汉字，可含间隔号 */
	public static boolean checkUserRealName(String name) {
		// The first and last characters must be ideographs from U+4E00 to U+9FA5, and the middle
		// may also hold a middle dot. So 阿依·古丽 passes, while 张 (too short) and Tom fail.
		return name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]*[\\u4e00-\\u9fa5]");
	}

	/** 没有网络连接时返回 true */
	public static boolean checkInter(Activity activity, boolean tip) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Having no active network at all counts as offline too.
		return info == null || !info.isConnected();
	}

	/** 拼成 k=v&k=v，值按 UTF-8 编码 */
	public static String SplitJointStr(HashMap<String, String> data) throws Exception {
		// Keys are not encoded, and the pairs come in HashMap order, which is unspecified. For
		// example, user mapped to "a b" gives user=a+b.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** 保存账号：已有同名账号则更新 */
	public static void saveUserInfor(User user, Activity activity) {
		UserDao userDao = new UserDao(activity);
		// The lookup by name comes first, so a saved name gets its password and state updated
		// instead of a second insert.
		if (userDao.find(user.getName()) == null) {
			userDao.insert(user);
		} else {
			userDao.update(user);
		}
	}

	/** 从平台的回复中取 uid 和 session_id */
	public static void saveUserInfor(String reply) {
		try {
			JSONObject obj = new JSONObject(reply);
			// optString keeps the current value when a key is missing, and a reply that is not
			// JSON changes nothing.
			Conet.uid = obj.optString("uid", Conet.uid);
			Conet.session_id = obj.optString("session_id", Conet.session_id);
		} catch (Exception e) {
		}
	}

	public static void updataUserLastTime(Activity activity, UserDao userDao, String name, int state) {
		// Stamps the row with the current time in milliseconds together with the given state.
		userDao.updateLastTime(name, System.currentTimeMillis(), state);
	}

	public static void updataUserState(UserDao userDao, String name, int state) {
		userDao.updateState(name, state);
	}
}
