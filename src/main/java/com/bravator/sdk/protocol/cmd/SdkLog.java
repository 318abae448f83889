package com.bravator.sdk.protocol.cmd;

import android.util.Log;

/**
 * SDK日志
 */
public final class SdkLog {

	private static final String TAG = "SdkLog";

	public static void printStackTrace_normal(Exception e) {
		// Logs the stack trace at warn level under "SdkLog".
		Log.w(TAG, e);
	}
}
