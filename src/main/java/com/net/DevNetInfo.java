/*
 * Holds one device's play mode, addresses, ports and IDs, plus static state shared by all
 * instances. updatePlayDevInfo starts a worker thread that loads the online devices from the
 * database into devList and hands them one by one to VideoShowActivity.getDevNetInfo, using the
 * static getState flag as a gate between lookups.
 */
package com.net;

import android.util.Log;

import com.Data.CamerSQL;
import com.Data.DeveceInfo;
import com.melvirex.client.DemoApplication;
import com.video.VideoShowActivity;

import java.util.ArrayList;
import java.util.List;

public class DevNetInfo {
	/**
	 * Gate for the worker loop: true lets the next device lookup start; it is written through
	 * setGetState from any instance.
	 */
	public static Boolean getState = false;
	public static List<DevNetInfo> devNetInfoList = new ArrayList<DevNetInfo>();
	public static List<DeveceInfo> devList = null;

	private  String playMode = null;
	private  String devGIP = null;
	private String devLIP = null;
	private String devID = null;
	private String playIP = null;
	private String pucID = null;
	private int playPort = 0;
	private int playLPort = 0;
	private int playGPort = 0;

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getPucID() {
		return pucID;
	}

	public void setPucID(String pucID) {
		this.pucID = pucID;
	}

	public int getPlayLPort() {
		return playLPort;
	}

	public void setPlayLPort(int playLPort) {
		this.playLPort = playLPort;
	}

	public int getPlayGPort() {
		return playGPort;
	}

	public void setPlayGPort(int playGPort) {
		this.playGPort = playGPort;
	}

	public static Boolean getGetState() {
		return getState;
	}

	public void setGetState(Boolean getState) {
		DevNetInfo.getState = getState;
	}

	public int getPlayPort() {
		return playPort;
	}

	public void setPlayPort(int playPort) {
		this.playPort = playPort;
	}

	public String getPlayIP() {
		return playIP;
	}

	public void setPlayIP(String playIP) {
		this.playIP = playIP;
	}

	public String getPlayMode() {
		return playMode;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	public String getDevGIP() {
		return devGIP;
	}

	public void setDevGIP(String devGIP) {
		this.devGIP = devGIP;
	}

	public String getDevLIP() {
		return devLIP;
	}

	public void setDevLIP(String devLIP) {
		this.devLIP = devLIP;
	}

	public void updatePlayDevInfo() {
		new Thread() {

			@Override
			public void run() {
				CamerSQL mBooksDB = new CamerSQL(DemoApplication.mApplication);
				devList = mBooksDB.queryOnlineDevList();
				mBooksDB.close();

				// Setting the flag before the loop lets the first device pass at once; nothing
				// here clears it between devices, so the wait only blocks when other code has set
				// it false.
				setGetState(true);
				for (int i = 0; i < devList.size(); i++) {
					// wait until the previous device lookup has finished
					while (!getGetState()) {
						try {
							// Polls the flag every 200 ms; an interrupt is only printed and the
							// wait continues.
							sleep(200);
							Log.e("xxxxxx ", "busy busy busy busy .....");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					VideoShowActivity.getDevNetInfo(devList.get(i));
				}
				setGetState(false);
			};
		}.start();
	}
}
