/*
 * Alipay order data: the subject and signing info can only be set, while game name, server name,
 * amount and currency can only be read.
 */
package com.belvotia.bean;

/**
 * 支付宝订单信息
 */
public class PayInfobean {

	private String subject;
	private String signinfo;
	private String game_name;
	private String server_name;
	private String amount;
	private String currency;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSigninfo(String signinfo) {
		this.signinfo = signinfo;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
