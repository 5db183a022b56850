/*
 * Broadcast receiver that, on a "GetAdsInfo" action, sends an authorization GET to the user's
 * service address and port, passing that same address again as the up parameter. Its callback only
 * logs when the response is exactly "error"; any other response is ignored.
 */
package com.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Data.StaticString;

public class Author extends BroadcastReceiver implements HttpCallback{

	// Asked of the login server that the user logged in to.
	private String authorPath = "/YzqxGetAuthorization?un=k_test&up=";

	@Override
	public void CallBack(String data) {
		if(data.equals("error"))
		{
			Log.e("xx", "time out ... Author ");
		}
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("GetAdsInfo")) {
			getAuthor("http://" + StaticString.Userserviceaddress + ":" + StaticString.serverPort + authorPath
					+ StaticString.Userserviceaddress);
		}
	}

	public void getAuthor(String logString) {
		new HttpRequest(this, logString).doGet();
	}
	

}
