/*
 * Entry point for the game. startMain opens the main dialog, and the static listener fields hold
 * the game's login, pay and pay-return callbacks for other code to call. setRegister records
 * whether the account was just registered and in which way.
 */
package com.belvotia.util;

import android.app.Activity;

import com.belvotia.activity.MainPagerActivityDialog;

/**
 * 游戏调用 SDK 的入口
 */
public class Operate {

	public static BackListener backListener;
	public static PayCallBack payCallBack;
	public static LoadPayBackLinstener loadPayBackLinstener;

	/** 账号是否刚注册，以及注册方式 */
	public static boolean isRegister;
	public static String registerWay = "";

	public interface BackListener {
		void loginReback(String sessionId, String uid);
	}

	public interface PayCallBack {
		void paySuccess(String uid, int money);
	}

	public interface LoadPayBackLinstener {
		void isPayBack(boolean back);
	}

	/** 打开 SDK 主页面 */
	public static void startMain(Activity activity) {
		MainPagerActivityDialog.onCreateInit(activity);
	}

	public static void setRegister(String way, boolean registered) {
		registerWay = way;
		isRegister = registered;
	}
}
