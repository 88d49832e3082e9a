// Stand-in for Alipay's client SDK, which no registry serves: only the members the SDK calls.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
	void onPayResult(H5PayResultModel result);
}
