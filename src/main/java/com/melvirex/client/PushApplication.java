/*
 * A second Application subclass that keeps a static handle to itself and a lazily fetched
 * NotificationManager, and can post a fixed sample notification that opens MainActivity.
 * DemoApplication.showNotify reaches it through getInstance.
 */
package com.melvirex.client;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.miletro.MainActivity;
import com.miletro.R;

/**
 * 应用程序类
 */
public class PushApplication extends Application {
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private static PushApplication mApplication;

	/**
	 * Returns the instance published by onCreate, or, before that, a newly constructed object that
	 * has not gone through onCreate.
	 */
	public static synchronized PushApplication getInstance() {
		if (mApplication == null) {
			mApplication = new PushApplication();
		}

		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	    public NotificationManager getNotificationManager() {
	        // Fetched here if onCreate has not set it yet.
	        if (mNotificationManager == null) {
	            mNotificationManager = (NotificationManager)
	                    getSystemService(NOTIFICATION_SERVICE);
	        }
	        return mNotificationManager;
	       
	    }
	    /*在状态栏添加一个测试用的Notification
	     * 
	     */
	    public void addNotificaction() {
	        NotificationManager manager = (NotificationManager)
	                getSystemService(NOTIFICATION_SERVICE);
	        Notification myNotify = new Notification();
	        myNotify.icon = R.drawable.ic_launcher;
	        myNotify.tickerText = "注意了，我被扔到状态栏了";
	        myNotify.defaults = Notification.DEFAULT_SOUND;
	        myNotify.audioStreamType = -1;
	        Intent intent = new
                    Intent(this,MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity
                    (this, 0,intent, PendingIntent.FLAG_ONE_SHOT);
	        myNotify.setLatestEventInfo(this, "内容提示：",
	                "我就是一个测试文件",contentIntent);
	        // Id 1 with a one-shot intent; no auto-cancel flag is set, so the notice stays after
	        // tapping.
	        manager.notify(1,myNotify);
	    }
}
