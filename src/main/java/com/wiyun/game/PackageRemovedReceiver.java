/*
 * On a package broadcast, a daemon thread takes the package name from the intent's data URI and
 * looks for it in PackageRegistry.pendingPackages. A match is removed, recorded in NoticeDatabase
 * and passed with its pending data to onPackageRemoved. All exceptions are swallowed.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageRemovedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        Thread t = new Thread() {
            public void run() {
                try {
                    String pkg = intent.getData().getSchemeSpecificPart();

                    // Only the first matching entry is handled; the break right after remove stops
                    // the loop from reading past the shrunken list.
                    int n = PackageRegistry.pendingPackages.size();
                    for (int i = 0; i < n; ++i) {
                        PackageRegistry.PendingPackage pending = PackageRegistry.pendingPackages.get(i);
                        if (pkg.equals(pending.packageName)) {
                            PackageRegistry.pendingPackages.remove(i);
                            NoticeDatabase.insertPackage(pkg);
                            PackageRegistry.onPackageRemoved(pkg, pending.data);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
