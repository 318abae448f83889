/*
 * Keeps the statistics settings in static fields shared across the process. It also persists the
 * time of the last report, so needReportToday can tell whether a report already happened on the
 * current calendar day. saveLastReportTime and needReportToday share the lastreporttime
 * preference, stored as epoch milliseconds in decimal text.
 */
package com.brarelix.sdk.stat;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.storage.Preferences;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.stat.data.FtStatReportType;

import java.util.Date;

/**
 * Stat配置信息，可配置发布者ID、统计上报方式。
 * 
 */
public class StatConfig {
	private static final String tag = StatConfig.class.getSimpleName();

	/**
	 * 统计上报方式。
	 */
	private static FtStatReportType reportType = FtStatReportType.REPORT_EVERY_START;

	/**
	 * 在线配置的默认上报方式。
	 */
	private static FtStatReportType onlineDefaultType = FtStatReportType.REPORT_EVERY_START;

	/**
	 * FtStatSdk.setPublisherId writes this only for non-empty ids; it is null until set.
	 */
	public static String publisherId = null;

	public final static FtStatReportType getReportType() {
		return reportType;
	}

	public final static void setReportType(FtStatReportType reportType) {
		StatConfig.reportType = reportType;
	}

	public final static boolean saveLastReportTime(Context context) {
		String timeStr = String.valueOf(System.currentTimeMillis());
		return Preferences.putString(context, "lastreporttime", timeStr);
	}

	/**
	 * Maps an exact, case-sensitive constant name to the online default type. A null, an unknown
	 * name, or a constant not in this chain (such as REPORT_USER_ONLINE_CONFIG) leaves the current
	 * value unchanged.
	 */
	public static final void setOnlineDefaultTypeByName(String name) {
		if (null == name)
			return;

		if (name.equals(FtStatReportType.REPORT_EVERY_DAY.name())) {
			onlineDefaultType = FtStatReportType.REPORT_EVERY_DAY;

		} else if (name.equals(FtStatReportType.REPORT_EVERY_START.name())) {
			onlineDefaultType = FtStatReportType.REPORT_EVERY_START;

		} else if (name.equals(FtStatReportType.REPORT_EVERY_START_ONLY_WIFI.name())) {
			onlineDefaultType = FtStatReportType.REPORT_EVERY_START_ONLY_WIFI;

		} else if (name.equals(FtStatReportType.REPORT_REAL_TIME.name())) {
			onlineDefaultType = FtStatReportType.REPORT_REAL_TIME;

		} else if (name.equals(FtStatReportType.REPORT_REAL_TIME_WIFI.name())) {
			onlineDefaultType = FtStatReportType.REPORT_REAL_TIME_WIFI;

		} else if (name.equals(FtStatReportType.REPORT_REAL_TIME_WIFI_3G.name())) {
			onlineDefaultType = FtStatReportType.REPORT_REAL_TIME_WIFI_3G;

		}
	}

	public final static FtStatReportType getOnlineDefaultType() {
		return onlineDefaultType;
	}

	public final static void setOnlineDefaultType(FtStatReportType onlineDefaultType) {
		StatConfig.onlineDefaultType = onlineDefaultType;
	}

	public final static boolean needReportToday(Context context) {
		// Returns true when no time is stored, when it does not parse, or when it parses to 0.
		// Otherwise it compares year, month and day in the default time zone.
		String timeStr = Preferences.getString(context, "lastreporttime");
		if (StringUtils.isNotEmpty(timeStr)) {
			long lastTime = 0;
			try {
				lastTime = Long.parseLong(timeStr);
			} catch (NumberFormatException e) {
				SdkLog.info(tag, e);
			}
			if (0 != lastTime) {
				Date lastDate = new Date(lastTime);
				Date todayDate = new Date(System.currentTimeMillis());
				// Only the calendar date counts. A report saved at 23:50 makes a check at 00:10
				// the next day return true, although only twenty minutes have passed.
				if (lastDate.getYear() == todayDate.getYear() && lastDate.getMonth() == todayDate.getMonth() && lastDate.getDate() == todayDate.getDate()) {
					return false;

				} else {
					return true;
				}

			} else {
				return true;
			}

		} else {
			return true;
		}
	}

}
