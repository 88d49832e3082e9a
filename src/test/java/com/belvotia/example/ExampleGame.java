package com.belvotia.example;

import android.app.Activity;
import android.os.Bundle;

import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.Operate;

import java.util.ArrayList;
import java.util.List;

/** The game's part and no more: hands in its callbacks, opens the SDK's main page and floating button. */
public class ExampleGame extends Activity {

	/** What the callbacks received, in order. */
	public static final List<String> said = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// said is static, so each new game empties it and a test sees only its own game's
		// callbacks.
		said.clear();
		Operate.backListener = (sessionId, uid) -> say("login " + sessionId + " " + uid);
		Operate.payCallBack = (uid, money) -> say("paid " + uid + " " + money);
		Operate.loadPayBackLinstener = back -> say("pay back " + back);
		FloatView.keyBackListener = dismiss -> say("menu back " + dismiss);
		// The callbacks are set before the SDK's pages open.
		Operate.startMain(this);
		FloatView.showFloatView(this, 0, 200, false);
	}

	private static void say(String what) {
		System.out.println("[game] " + what);
		said.add(what);
	}
}
