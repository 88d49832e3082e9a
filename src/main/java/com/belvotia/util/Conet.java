/*
 * Process-wide static state of the SDK: game, device, session and user ids, real-name values,
 * payment figures, and the platform endpoint URLs. Screens read and write these fields directly;
 * for example, RealNameSure shows realName_ and realName2_, and FatherActivity shows userName.
 * Values last only as long as the process.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.bean.User;

/**
 * SDK 的共享数据与平台接口地址
 */
public class Conet {

	/** 平台地址，默认本机；系统属性 belvotia.platform 可另指 */
	public static String platform = System.getProperty("belvotia.platform", "http://localhost:8080");

	public static String gid = "", qid = "", imei = "", imei2 = "", ip = "", ip_imei = "";
	public static String session_id = "", uid = "", userName = "", phone = "", phonenumber = "";
	public static String server_name = "", extra = "", rolename = "";
	public static String realName_ = "", realName2_ = "", WXH5_url = "";
	public static int money;
	public static int sid;
	public static User user;
	public static GameInfor gameInfor;

	// 账号接口
	public static String TerraceUrl = platform + "/account";
	public static String TerraceReportUrl = platform + "/account/report";
	public static String login_registerphone_yanzheng = platform + "/phone/register_code";
	public static String getIdentifyCode = platform + "/password/code";
	public static String submitNewPassword = platform + "/password/submit";
	// 实名认证
	public static String getrealnameUrl = platform + "/realname/check";
	public static String getrealnameSure = platform + "/realname/query";
	// 绑定手机
	public static String bindMobileCodeUrl = platform + "/phone/bind_code";
	public static String bindMobileUrl = platform + "/phone/bind";
	public static String changeMobileCodeUrl = platform + "/phone/change_code";
	public static String changeMobileUrl = platform + "/phone/change";
	// 支付
	public static String AlipayUrlStr = platform + "/pay/alipay";
	public static String WXPayUrlStr = platform + "/pay/wxpay";
	public static String WXPayStatus = platform + "/pay/wxpay_status";
	public static String YeeUrlStr = platform + "/pay/yeepay";
}
