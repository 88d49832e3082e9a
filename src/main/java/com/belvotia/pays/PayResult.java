/*
 * Pulls resultStatus out of Alipay's raw result by splitting on semicolons. The field stays null
 * when no part starts with resultStatus=.
 */
package com.belvotia.pays;

/**
 * 支付宝的支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				// E.g. resultStatus={9000} gives 9000.
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
