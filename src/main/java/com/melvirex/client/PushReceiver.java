package com.melvirex.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.miletro.R;

/**
 * 推送接收: takes the push service's client id into DemoApplication.userID, and hands each payload
 * to DemoApplication.jsonPareChnnel; an alarm ("info") of a known camera is then posted as a
 * notification.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String clientId = intent.getStringExtra(PushManager.EXTRA_CLIENT_ID);
		// An intent with a client id carries no payload, so it ends here.
		if (clientId != null) {
			DemoApplication.userID = clientId;
			return;
		}
		String payload = intent.getStringExtra(PushManager.EXTRA_PAYLOAD);
		// Intents with neither a client id nor a payload are ignored.
		if (payload == null) {
			return;
		}
		// A null result posts nothing.
		String info = DemoApplication.jsonPareChnnel(payload);
		// An alarm batch gives the sentence to show; a state batch, or an alarm batch that stopped at
		// an unknown camera, gives "msg".
		if (info != null && !info.equals("msg")) {
			DemoApplication app = DemoApplication.getInstance();
			app.addNotificaction(app.getString(R.string.alarmpush), info);
		}
	}
}
