package com.wiyun.game;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps the SDK follows (each with the data of the offer that named it): when one is installed
 * or removed, the game server is told.
 */
class PackageRegistry {
	static final class PendingPackage {
		String packageName;
		String data;

		PendingPackage(String packageName, String data) {
			this.packageName = packageName;
			this.data = data;
		}
	}

	/**
	 * The list is synchronized, but iterating it still needs its lock, as handlePackageIntent
	 * takes.
	 */
	static List<PendingPackage> pendingPackages = Collections.synchronizedList(new ArrayList<PendingPackage>());

	/** An app was installed (PackageAddedReceiver hears only that). */
	static void handlePackageIntent(Intent intent) {
		// The intent data has the form "package:<name>", so the scheme-specific part is the
		// package name.
		String pkg = intent.getData().getSchemeSpecificPart();
		synchronized (pendingPackages) {
			for (PendingPackage pending : pendingPackages) {
				// Only followed packages are reported, once each at their first match. Any other
				// install is ignored.
				if (pkg.equals(pending.packageName)) {
					ApiClient.reportPackage("added", pkg, pending.data);
					break;
				}
			}
		}
	}

	static void onPackageRemoved(String pkg, String data) {
		ApiClient.reportPackage("removed", pkg, data);
	}
}
