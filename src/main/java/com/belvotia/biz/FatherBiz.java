/*
 * Talks to the platform's account endpoint. getString posts an already built form body to
 * Conet.TerraceUrl and returns the raw reply, and getResult reads the integer result from such a
 * reply.
 */
package com.belvotia.biz;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;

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
			// A reply that is not JSON, such as the empty reply after a failed post, throws here
			// and also ends at -1.
			return new JSONObject(reply).optInt("result", -1);
		} catch (Exception e) {
			return -1;
		}
	}

	/** 把拼好的参数（g 为操作，r 为注册）发给账号接口，返回回复；失败时返回 "" */
	public static String getString(String params, boolean tip) throws Exception {
		PostMethod post = new PostMethod(Conet.TerraceUrl);
		// The body is sent as given, so values must already be URL-encoded, as Util.SplitJointStr
		// does.
		post.setRequestEntity(new StringRequestEntity(params, "application/x-www-form-urlencoded", "UTF-8"));
		return HttpUtil.send(post);
	}
}
