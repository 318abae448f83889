/*
 * Hands out notification ids from a counter kept in Preferences, so ids keep increasing across
 * process restarts.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;

import com.brarelix.sdk.base.storage.Preferences;

public final class NotificationIdGenerator {

	/**
	 * 获取新通知的ID
	 * 
	 * @param context
	 * @return
	 */
	public static final synchronized int nextNotificationId(Context context) {
		// The method is synchronized so two callers in this process cannot read the same count and
		// return the same id.
		int notificationId = Preferences.getInt(context, "notificationnum") + 1;
		Preferences.putInt(context, "notificationnum", notificationId);
		return notificationId;
	}

}
