/*
 * Game information holding a currency name, read only through getCurrency.
 */
package com.belvotia.bean;

/**
 * 游戏信息
 */
public class GameInfor {

	private String currency;

	public String getCurrency() {
		return currency;
	}
}
