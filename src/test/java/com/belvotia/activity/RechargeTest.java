/*
 * Drives the recharge screen under Robolectric against the platform whose port Host's platform
 * reports. Each test registers a fresh phone user and fills Conet's static order fields. It then
 * builds BuyRechargeActivity from the game, picks a pay method by clicking its view and presses
 * pay_sure. The checks are the resulting toast, whether the screen finishes, the callbacks in
 * ExampleGame.said and, for WeChat and cards, the pay link or page.
 */
package com.belvotia.activity;

import static com.belvotia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvotia.example.ExampleGame;
import com.belvotia.util.Conet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A recharge by each method, a refused order, and back. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** Fills the game's order fields and opens the recharge screen with the method chosen. */
	private BuyRechargeActivity recharge(int money, String method) throws Exception {
		ExampleGame game = startGame();
		Conet.userName = newPhone();
		Conet.uid = register(Conet.userName);
		// The fields must be set before setup, because the screen shows Conet.money in info_value
		// when it is created, as the assertion below checks.
		Conet.money = money;
		Conet.sid = 3;
		Conet.server_name = "一区";
		Conet.rolename = "勇士";
		BuyRechargeActivity screen = Robolectric.buildActivity(BuyRechargeActivity.class,
				new Intent(game, BuyRechargeActivity.class)).setup().get();
		assertEquals(money + "", text(view(screen, "info_value")));
		view(screen, method).performClick();
		return screen;
	}

	@Test
	public void alipayOrderEndsUnpaid() throws Exception {
		BuyRechargeActivity screen = recharge(6, "lift_zhifubao");
		view(screen, "pay_sure").performClick();
		waitForToast("支付失败");
		assertTrue(screen.isFinishing());
		// said is static and is cleared in ExampleGame.onCreate, so only callbacks since this game
		// started count; with no paid entry, payCallBack was never reached.
		assertFalse(ExampleGame.said.toString().contains("paid"));
	}

	@Test
	public void wechatOrderOpensTheDecodedPayLink() throws Exception {
		BuyRechargeActivity screen = recharge(6, "lift_weixin_img");
		view(screen, "pay_sure").performClick();
		waitFor("pay page", screen::isFinishing);
		// Conet.WXH5_url holds the link after decoding: protocol-relative, pointing at the
		// platform's /wxpay/ page for an order id of O followed by digits.
		assertTrue(Conet.WXH5_url, Conet.WXH5_url.matches("//localhost:" + platform.port() + "/wxpay/O\\d+"));
	}

	@Test
	public void cardOrdersShowThePayPage() throws Exception {
		for (String method : new String[] { "lift_chuxuka_card", "lift_xinyong_card" }) {
			BuyRechargeActivity screen = recharge(30, method);
			view(screen, "pay_sure").performClick();
			// peek leaves the intent queued while polling, so getNextStartedActivity below still
			// returns it.
			waitFor("pay page", () -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			String url = intent.getStringExtra("url");
			assertTrue(url, url.startsWith("http://localhost:" + platform.port() + "/yeepay/"));
			// The page is built from that same intent so its url extra reaches it, and its first
			// content child is the WebView checked to have loaded exactly that URL.
			BuyActivity page = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
			WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void refusedOrderShowsThePlatformsMessageAndBackTellsTheGame() throws Exception {
		// An amount of 0 makes the platform refuse the order; the screen stays open until back is
		// pressed, which reports true to the game's pay-back listener.
		BuyRechargeActivity screen = recharge(0, "lift_chuxuka_img");
		view(screen, "pay_sure").performClick();
		waitForToast("订单信息有误");
		assertFalse(screen.isFinishing());
		view(screen, "ledi_pay_back").performClick();
		assertTrue(screen.isFinishing());
		assertEquals("pay back true", ExampleGame.said.get(ExampleGame.said.size() - 1));
	}
}
