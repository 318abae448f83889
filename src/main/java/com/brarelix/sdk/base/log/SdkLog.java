package com.brarelix.sdk.base.log;

import android.util.Log;

/**
 * The SDK's log; a null message is logged as "null" rather than making android.util.Log throw.
 */
public final class SdkLog {

	public static final void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static final void verbose(String tag, Throwable tr) {
		// The message is the throwable's toString, so its class and message come before the stack
		// trace.
		Log.v(tag, String.valueOf(tr), tr);
	}

	public static final void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static final void info(String tag, Throwable tr) {
		Log.i(tag, String.valueOf(tr), tr);
	}

	public static final void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static final void warn(String tag, Throwable tr) {
		Log.w(tag, String.valueOf(tr), tr);
	}

	public static final void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
