/*
 * Passes each received package broadcast to PackageRegistry.handlePackageIntent on a new daemon
 * thread, so the work stays off the receiver's thread; exceptions are swallowed.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        Thread t = new Thread() {
            public void run() {
                try {
                    PackageRegistry.handlePackageIntent(intent);
                } catch (Exception e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
