// Stand-in for Alipay's client SDK, which no registry serves: only the members the SDK calls.
// There is no Alipay client here, so every payment ends unpaid (6001, cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return "stand-in";
	}

	/**
	 * Returns at once and ignores its arguments; Alipay's own pay blocks until the payment ends.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={no Alipay client: not paid};result={}";
	}

	/** No Alipay client to hand the page to: the URL is never intercepted. */
	public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
		return false;
	}
}
