// Stand-in for the Umeng feedback service (outside code and server, not to be had here): it opens
// no feedback screen and sends nothing.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback is not available for " + context.getPackageName());
	}
}
