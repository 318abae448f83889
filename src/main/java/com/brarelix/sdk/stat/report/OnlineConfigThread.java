/*
 * Background thread that fetches the report-type configuration string over HTTP, applies it to
 * StatConfig at once, and saves it in preferences so refreshOnlineConfig can reapply it on later
 * calls.
 */
package com.brarelix.sdk.stat.report;

import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.storage.Preferences;
import com.brarelix.sdk.stat.StatConfig;

/**
 * <p>Title: OnlineConfigThread</p>
 * <p>Description: 在线配置线程</p>
 *
 */
final class OnlineConfigThread extends Thread {
	private StatReporter reporter;
	
	OnlineConfigThread(StatReporter reporter) {
		this.reporter = reporter;
	}
	
	@Override
	public final void run() {
		String configString = FtHttp.getString(reporter.context, "http://mp3.baidu.com");
		StatConfig.setOnlineDefaultTypeByName(configString);
		Preferences.putString(reporter.context, "ftstatreporttypeonlineconfig", configString);
	}
}
