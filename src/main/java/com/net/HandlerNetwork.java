/*
 * Handles broadcast requests by action name. A login-state request carries a "%"-separated server,
 * user and password string. A new thread turns that string into a device-query URL for
 * HttpRequest. The reply, or "error", comes back through CallBack on the request's worker thread
 * and is rebroadcast via SendBroadcast.sendLogState. A close-update request interrupts the
 * background loop kept in the static freeMememory field; once started, that loop calls System.gc
 * every 3 seconds and periodically re-sends the stored login.
 */
package com.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.sellavio.mb.eye.util.VideoHandler;
import com.brasaNor.UtilYF;

public class HandlerNetwork extends BroadcastReceiver implements HttpCallback {
	private static final String LOG_TAG = "HandlerNetwork";
	/**
	 * Static so that any receiver instance can stop the loop started by another one.
	 */
	public static Thread freeMememory = null;

	public HandlerNetwork()

	{
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("MiletroLoginStateReq")) {
			Bundle bundle = intent.getExtras();
			final String getString = bundle.getString("Key_MiletroLoginState");
			Thread loginThread = new Thread() {
				@Override
				public void run() {
					HandlerLogin(getString);
				}
			};
			loginThread.start();
		} else if (intent.getAction().equals("LoveDevStateReq")) {
			intent.getExtras();

		} else if (intent.getAction().equals("CloseUpdateReq")) {
			stopMemoryThread();

		} else if (intent.getAction().equals("StartUpdateReq")) {
			
		}

	}

	private void stopMemoryThread()
	{
		// Copied to a local before the check so the interrupt targets the thread read here;
		// interrupting it makes the pending or next sleep throw, which ends the loop.
		Thread tmpBlinker = freeMememory;
		if (freeMememory != null && tmpBlinker != null) {
			tmpBlinker.interrupt();
			freeMememory = null;
		}
	}

	private void freeMemeryThread() {
		freeMememory = new Thread() {
					public void run() {
						int timeCount = 0;
						SendBroadcast sbBroadcast = SendBroadcast.getInstance();
						while (true) {
							try {
								Thread.sleep(3000);
								System.gc();
								// the count is checked before it is incremented
								if (timeCount++ > 60) {
									// The branch first runs on the 62nd pass, when the count is
									// 61, about 186 s after start, and resetting to 0 restarts the
									// same cycle.
									timeCount = 0;

									if (UtilYF.StringValidity("MA", "FREEMEME ", StaticString.Userserviceaddress, StaticString.Username, StaticString.Userpassword)) {
										
										sbBroadcast.sendLoginSever(
												StaticString.Userserviceaddress,
												StaticString.Username,
												StaticString.Userpassword);
									}
									Log.i("xx", "I'm free. StaticString.socketCount "+StaticString.socketCount+
											" datalist  "+VideoHandler.datalist.size());
								}
							} catch (InterruptedException e) {
								Log.e(LOG_TAG, "I'M exit exit ....");
								e.printStackTrace();
								break;
							} catch (Exception e) {
								Log.e(LOG_TAG, "I'M exit exit .... Exception ");
								break;
							}
						}
					}
				};
		freeMememory.start();
	}

	public void HandlerLogin(String LogString) {
		String serverURL;
		String tmpURL;
		String TmpString;
		String serverString = null;
		String userString = null;
		String passwd = null;

		String[] newsplitstr = LogString.split("%");
		for (int k = 0; k < newsplitstr.length; k++) {
			if (k == 0) {
				serverString = newsplitstr[k];

			} else if (k == 1) {
				userString = newsplitstr[k];

			} else if (k == 2) {
				passwd = newsplitstr[k];

			}
		}
		tmpURL = serverString + ":" + StaticString.serverPort
				+ "/YzqxGetDevices?un=";
		TmpString = VideoHandler.getEncodeString(userString);
		tmpURL += TmpString;
		tmpURL += "&up=";
		TmpString = VideoHandler.getEncodeString(passwd);
		serverURL = tmpURL + TmpString;

		HttpRequest req = new HttpRequest(this, serverURL);
		req.doGet();
	}

	public void CallBack(String data) {
		SendBroadcast broadcastType = SendBroadcast.getInstance();
		broadcastType.sendLogState(data);

	}

}
