/*
 * Robolectric checks of the plain rules: the field formats in Util, the phone-number messages in
 * HttpUtil, and the parsing of platform and payment replies. No server is needed, because
 * getResult, PayResult and ParseData work only on the strings given.
 */
package com.belvotia;

import static org.junit.Assert.*;

import com.belvotia.biz.FatherBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.pays.PayResult;
import com.belvotia.util.ParseData;
import com.belvotia.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The field rules and the reply parsing that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void fieldRules() {
		assertTrue(Util.isMobileNO("19912345678"));
		// The second digit 2 is outside 3 to 9.
		assertFalse(Util.isMobileNO("12912345678"));
		// Twelve digits fail because matches needs the whole string.
		assertFalse(Util.isMobileNO("139123456789"));
		assertTrue(Util.checkPassWord("abc123"));
		assertFalse(Util.checkPassWord("abc12"));
		assertFalse(Util.checkPassWord("abc-123"));
		assertTrue(Util.checkUserName("a_b1"));
		assertFalse(Util.checkUserName("abc"));
		// The middle dot is allowed between ideographs.
		assertTrue(Util.checkUserRealName("阿依·古丽"));
		assertFalse(Util.checkUserRealName("张"));
		assertFalse(Util.checkUserRealName("Tom"));
	}

	@Test
	public void phoneNumberJudgement() {
		assertEquals(HttpUtil.STRINGVALID, HttpUtil.judgePhoneNumberInvalid("13812345678"));
		// A single space trims to empty, so the empty message wins over the format one.
		assertEquals("手机号码不能为空", HttpUtil.judgePhoneNumberInvalid(" "));
		assertEquals("手机号码格式不正确", HttpUtil.judgePhoneNumberInvalid("1381234567"));
	}

	@Test
	public void platformReplies() {
		assertEquals(1, FatherBiz.getResult("{\"result\":1,\"msg\":\"手机号已注册\"}"));
		// A missing result and an empty, non-JSON reply both give -1.
		assertEquals(-1, FatherBiz.getResult("{\"msg\":\"x\"}"));
		assertEquals(-1, FatherBiz.getResult(""));
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
		// resultStatus need not be the first part.
		assertEquals("6001", new PayResult("memo={};resultStatus={6001};result={}").getResultStatus());
		// Checks the Base64 decoding against the expected link text.
		assertEquals("//localhost:1/wxpay/O1", ParseData.deciphering("Ly9sb2NhbGhvc3Q6MS93eHBheS9PMQ=="));
	}
}
