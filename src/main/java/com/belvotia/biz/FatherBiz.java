package com.belvotia.biz;

import com.belvotia.util.Conet;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONObject;

/**
 * 平台账号接口
 */
public class FatherBiz {

	/** 回复中的 result，没有或不是 JSON 时为 -1 */
	public static int getResult(String reply) {
		try {
			return new JSONObject(reply).optInt("result", -1);
		} catch (Exception e) {
			return -1;
		}
	}

	/** 把拼好的参数（g 为操作，r 为注册）发给账号接口，返回回复；失败时返回 "" */
	public static String getString(String params, boolean tip) {
		PostMethod post = new PostMethod(Conet.TerraceUrl);
		try {
			post.setRequestEntity(new StringRequestEntity(params, "application/x-www-form-urlencoded", "UTF-8"));
			new HttpClient().executeMethod(post);
			return post.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			post.releaseConnection();
		}
	}
}
