/*
 * Listens for image-downloaded broadcasts on behalf of a SendChallenge screen. When the
 * broadcast's image id is a key in the screen's imageMap, it reloads that image into the map and
 * refreshes the list, both through runOnUiThread.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageDownloadReceiver extends BroadcastReceiver {
    final SendChallenge challenge;

    ImageDownloadReceiver(SendChallenge sendChallengeActivity) {
        challenge = sendChallengeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.wiyun.game.IMAGE_DOWNLOADED".equals(action)) {
            final String id = intent.getStringExtra("image_id");
            boolean doUpdateUi = false;
            // Broadcasts for ids the map does not hold as keys are ignored.
            if (challenge.imageMap.containsKey(id)) doUpdateUi = true;

            if (doUpdateUi) {
                challenge.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WiYunHelper.loadImage(challenge.imageMap, true, id, null);
                        challenge.refreshList();
                    }
                });
            }
        }
    }
}
