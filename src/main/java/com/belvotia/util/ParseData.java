/*
 * Turns Base64 text from the platform into UTF-8; malformed input makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.belvotia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ParseData {

	/** 平台以 Base64 发来微信的支付链接，返回解码后的文本 */
	public static String deciphering(String data) {
		return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
