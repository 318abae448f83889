package com.brarelix.sdk.stat.data;

/**
 * Upload policies. Nothing in this enum attaches a wire value, so only the constant names matter.
 */
public enum FtStatReportType {
	REPORT_USER_ONLINE_CONFIG, // 用于用户需要在线配置参数使用
	REPORT_REAL_TIME, // 实时
	REPORT_REAL_TIME_WIFI_3G, // wifi/3G实时上报
	REPORT_REAL_TIME_WIFI, // wifi实时上报
	REPORT_EVERY_START, // 每次启动
	REPORT_EVERY_START_ONLY_WIFI, // 每次启动并是wifi
	REPORT_EVERY_DAY // 每天一次
}
