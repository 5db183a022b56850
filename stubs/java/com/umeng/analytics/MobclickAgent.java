// Stand-in for the Umeng analytics SDK (outside code, not to be had here): it records nothing and
// sends nothing; the app's calls run through it unchanged.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
