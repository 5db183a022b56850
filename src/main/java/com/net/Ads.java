/*
 * Broadcast receiver that, on a "GetAdsInfo" action, sends an HTTP GET for advertisement info and
 * receives the response through its own CallBack. The response is logged, parsed into device info
 * entries kept in lis, and passed on unchanged through the SendBroadcast singleton.
 */
package com.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Data.DevInfoParser;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.sellavio.mb.eye.util.VideoHandler;

import java.util.List;

public class Ads extends BroadcastReceiver implements HttpCallback {

	private String TAG = "ADS";

	/**
	 * Both URLs read StaticString values when this receiver is constructed, so later changes to
	 * those values do not reach an existing instance.
	 */
	private String adsLookupString = "http://www.adservice.example/YzqxGetAdvertisementInfo?serverip="
			+ StaticString.Userserviceaddress;
	private String authorString = "http://www.adservice.example/YzqxGetAuthorization?un="+
			StaticString.Username+"&up="+StaticString.Userserviceaddress;

	private List<DeveceInfo> lis = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("GetAdsInfo")) {
			getAdsInfo(adsLookupString);
		}else if (intent.getAction().equals("GetAdsInfo")) {
			getAuthor(authorString);
		}
	}

	public void getAdsInfo(String logString) {
		new HttpRequest(this, logString).doGet();
	}

	public void getAuthor(String logString) {
		new HttpRequest(this, logString).doGet();
	}
	
	
	@Override
	public void CallBack(String data) {
		VideoHandler.LOG(TAG, data);
		lis = new DevInfoParser().ParserString(data);
		SendBroadcast sBroadcast = SendBroadcast.getInstance();
		sBroadcast.sendhavegetAdsInfo(data);

	}

}
