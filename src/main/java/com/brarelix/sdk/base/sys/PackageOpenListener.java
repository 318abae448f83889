/*
 * Callbacks from PackageInstallReceiver after it tries to launch a just-installed pending package.
 */
package com.brarelix.sdk.base.sys;

public interface PackageOpenListener {
	public void onPackageOpened(String packageName);
	public void onPackageOpenFailed(String packageName);
}
