/*
 * Listens for image-downloaded broadcasts and updates an open gallery. When the broadcast image id
 * is a key in the gallery's image map, it switches to the UI thread, loads that image into the
 * matching panel's "wy_image" view and hides the panel's "wy_panel" view.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

class GalleryImageReceiver extends BroadcastReceiver {
    final FullImageGallery gallery;

    GalleryImageReceiver(FullImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.wiyun.game.IMAGE_DOWNLOADED".equals(action)) {
            final String id = intent.getStringExtra("image_id");
            // Ids not in this gallery's map are ignored, so broadcasts for other screens'
            // downloads change nothing here.
            if (gallery.images.containsKey(id)) {
                gallery.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The panel is looked up on the UI thread, and a null panel is skipped,
                        // because the image can arrive before its panel exists.
                        View panel = gallery.panels.get(id);
                        if (panel != null) {
                            ImageView iv = (ImageView) panel.findViewById(ResourceLookup.getViewId("wy_image"));
                            iv.setImageBitmap(WiYunHelper.loadImage(gallery.images, true, id, null));
                            panel.findViewById(ResourceLookup.getViewId("wy_panel")).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
}
