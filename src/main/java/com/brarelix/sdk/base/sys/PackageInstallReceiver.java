/*
 * Broadcast receiver that waits for specific packages to be installed and launches each one when
 * its PACKAGE_ADDED broadcast arrives. DownloadTask adds the expected name, sets itself as
 * listener and registers the receiver with createIntentFilter. onReceive matches the added package
 * against the pending list, opens it through FtPkgHelper.openApp, reports success or failure to
 * the listener, and drops the name from the list.
 */
package com.brarelix.sdk.base.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

public final class PackageInstallReceiver extends BroadcastReceiver {

	public static final IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a package: Uri, and a filter with no scheme matches only
		// Intents without data, so the scheme is required.
		filter.addDataScheme("package");
		return filter;
	}
	
	/**
	 * Names still awaiting installation; entries are removed as their broadcast is handled.
	 */
	private final ArrayList pendingPackages = new ArrayList<String>(5);

	private PackageOpenListener listener;

	public final void setListener(PackageOpenListener listener) {
		this.listener = listener;
	}
	
	public final void addPendingPackage(String packageName) {
		pendingPackages.add(packageName);
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			String dataStr = intent.getDataString();

			if(StringUtils.isNotEmpty(dataStr) && dataStr.length() > 8) {
				// get package name
				String packageName = dataStr.substring(8);
				if(StringUtils.isNotEmpty(packageName)) {
					// Only the first matching entry is handled, so a name added twice stays
					// pending once after its first broadcast.
					for(int i=0; i < pendingPackages.size(); i++) {
						String pendingPackage = (String)pendingPackages.get(i);
						if(StringUtils.isNotEmpty(pendingPackage) && packageName.equals(pendingPackage)) {
							boolean ok = FtPkgHelper.openApp(context, packageName);
							if(ok) {
								if(listener != null) {
									listener.onPackageOpened(pendingPackage);
								}
							} else {
								if(listener != null) {
									listener.onPackageOpenFailed(pendingPackage);
								}
							}
							// remove
							pendingPackages.remove(i);
							// leave the loop
							i = pendingPackages.size() + 10;
						}
					}
				}
			}
			SdkLog.info("broadcast", "receiver pkg installed" + dataStr);
		}
	}
}
