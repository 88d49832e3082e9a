// Stand-in for Alipay's client SDK, which no registry serves: only the members the SDK calls.
package com.alipay.sdk.util;

public class H5PayResultModel {

	private String returnUrl;

	/**
	 * Nothing sets returnUrl here, so this always gives null.
	 */
	public String getReturnUrl() {
		return returnUrl;
	}
}
