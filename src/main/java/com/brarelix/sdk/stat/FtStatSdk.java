/*
 * Public static entry points of the statistics SDK. Each call forwards either to the StatReporter
 * obtained for the given context or to StatConfig's shared static settings. init resets the
 * reporter and the cache around recording the app start. The activity hooks pass the application
 * context to getInstance and pass the activity itself only to the start or end call.
 */
package com.brarelix.sdk.stat;

import android.app.Activity;
import android.content.Context;

import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.stat.cache.StatCache;
import com.brarelix.sdk.stat.data.FtStatReportType;
import com.brarelix.sdk.stat.report.StatReporter;

/**
 * 外部接口类。
 * 
 */
public class FtStatSdk {

	public static String getFtStatSdkVersion() {
		return "1.0";
	}

	/**
	 * 程序开始初始化Stat。
	 */
	public static final void init(Context context) {
		// The reporter is reset before getInstance, so onAppStart runs on the instance obtained
		// after the reset. StatCache is cleared only afterwards.
		StatReporter.reset();
		StatReporter.getInstance(context).onAppStart();
		StatCache.reset();
	}

	/**
	 * 程序错误退出初始化Stat。
	 */
	public static final void onError(Context context) {
		StatReporter.getInstance(context).init(context);
	}

	/**
	 * SDK事件处理
	 *
	 * @param eventId
	 */
	public static final void onEvent(Context context, String eventId) {
		// The shorter overloads default the label to null and the value to 1, and all of them end
		// in the four-argument form.
		onEvent(context, eventId, null, 1);
	}

	/**
	 * SDK事件处理
	 *
	 * @param eventId
	 * @param value
	 */
	public static final void onEvent(Context context, String eventId, int value) {
		onEvent(context, eventId, null, value);
	}

	/**
	 * SDK事件处理
	 *
	 * @param eventId
	 * @param label
	 */
	public static final void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 1);
	}

	/**
	 * SDK事件处理
	 *
	 * @param eventId
	 * @param label
	 * @param value
	 */
	public static final void onEvent(Context context, String eventId, String label, int value) {
		StatReporter.getInstance(context).recordEvent(eventId, label, value);
	}

	/**
	 * SDK Activity处理。
	 * 
	 * @param activity
	 */
	public static final void onPause(Activity activity) {
		StatReporter.getInstance(activity.getApplicationContext()).onActivityEnd(activity);
	}

	/**
	 * SDK Activity处理。
	 * 
	 * @param activity
	 */
	public static final void onResume(Activity activity) {
		StatReporter.getInstance(activity.getApplicationContext()).onActivityStart(activity);
	}

	/**
	 * 设置在线配置的默认上报方式。
	 * 
	 * @param type
	 */
	public static final void setOnlineDefaultType(FtStatReportType type) {
		StatConfig.setOnlineDefaultType(type);
	}

	/**
	 * 设置发布者ID，为空时忽略。
	 * 
	 * @param publisherId
	 */
	public static final void setPublisherId(String publisherId) {
		if (StringUtils.isNotEmpty(publisherId)) {
			StatConfig.publisherId = publisherId;
		}
	}

	/**
	 * 设置统计上报方式。
	 * 
	 * @param type
	 */
	public static final void setReportType(Context context, FtStatReportType type) {
		StatConfig.setReportType(type);
		// The type is stored in every case. Only the online-config mode also triggers an immediate
		// refresh, and that refresh runs after the type is stored.
		if (type == FtStatReportType.REPORT_USER_ONLINE_CONFIG) {
			StatReporter.getInstance(context).refreshOnlineConfig();
		}
	}

}
