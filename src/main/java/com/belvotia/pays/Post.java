/*
 * Wraps HttpUtil.getData for the payment calls and turns its empty reply into null, so a failed
 * post and an empty body both come back as null.
 */
package com.belvotia.pays;

import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 支付接口的请求
 */
public class Post {

	/** 同 HttpUtil.getData，失败时返回 null */
	public static String getData(String url, NameValuePair[] pairs) {
		String reply = HttpUtil.getData(url, pairs);
		return reply.equals("") ? null : reply;
	}
}
