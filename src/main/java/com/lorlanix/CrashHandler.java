/*
 * Installs a single shared handler as the process's default uncaught-exception handler. It logs
 * each crash with the thread and package name, then passes the crash to the handler that was the
 * default before init ran.
 */
package com.lorlanix;

import android.content.Context;
import android.util.Log;

/** 崩溃处理: logs an uncaught exception, then hands it on to the handler that was there before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Without this check, a second init would save this handler as its own previous handler,
		// and uncaughtException would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// context is never null here, because only init installs this handler and init sets
		// context first.
		Log.e(TAG, "uncaught exception in " + thread.getName() + " of " + context.getPackageName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
