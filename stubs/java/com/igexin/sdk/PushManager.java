// Stand-in for the Getui push SDK and its service (outside code and server, not to be had here).
// initialize() gives the app a client id, kept across starts, and hands it to the app's push
// receiver; deliver() hands that receiver a payload, as the push service does when a message comes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	/** The broadcast that the app's push receiver takes: a client id or a payload. */
	public static final String ACTION = "com.igexin.sdk.action.PUSH";
	public static final String EXTRA_CLIENT_ID = "clientid";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final PushManager INSTANCE = new PushManager();
	private Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences prefs = this.context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String clientId = prefs.getString(EXTRA_CLIENT_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(EXTRA_CLIENT_ID, clientId).commit();
		}
		send(EXTRA_CLIENT_ID, clientId);
	}

	/** The push service delivers a message; false while the app has not initialized the client. */
	public boolean deliver(String payload) {
		if (context == null) {
			return false;
		}
		send(EXTRA_PAYLOAD, payload);
		return true;
	}

	private void send(String key, String value) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}
}
