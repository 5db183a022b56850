// Stand-in for the Umeng update service (outside code and server, not to be had here): every check
// answers that there is no newer version, so nothing is downloaded or installed.
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {
	/** The silent check at start: no update, so nothing is shown. */
	public static void update(Context context) {
	}

	/** The user's own check: tells that the app is up to date. */
	public static void forceUpdate(Context context) {
		Toast.makeText(context, "No update", Toast.LENGTH_SHORT).show();
	}
}
