/*
 * Passes SingleListActivity's broadcasts to it. An image-downloaded broadcast for an id held in
 * the activity's images map reloads that image and refreshes the list on the UI thread; every
 * other action goes to handleBroadcast.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SingleListReceiver extends BroadcastReceiver {
    final SingleListActivity activity;

    SingleListReceiver(SingleListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.wiyun.game.IMAGE_DOWNLOADED".equals(action)) {
            final String id = intent.getStringExtra("image_id");
            // Download broadcasts for image ids this activity does not track are ignored.
            if (activity.images.containsKey(id)) {
                // The reload and refresh are posted to the activity's UI thread because
                // refreshList updates the list.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        WiYunHelper.loadImage(activity.images, true, id, null);
                        activity.refreshList();
                    }
                });
            }
        } else {
            activity.handleBroadcast(intent);
        }
    }
}
