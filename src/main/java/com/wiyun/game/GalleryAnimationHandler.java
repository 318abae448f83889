/*
 * Starts the gallery's entrance or exit animation on its main panel when a message arrives. what 1
 * plays inAnimation and clears the animating flag; what 2 plays outAnimation.
 */
package com.wiyun.game;

import android.os.Handler;
import android.os.Message;

class GalleryAnimationHandler extends Handler {
    final FullImageGallery gallery;

    GalleryAnimationHandler(FullImageGallery gallery) {
        super();
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // If inAnimation is null, animating is left unchanged.
                if (gallery.inAnimation != null) {
                    gallery.mainPanel.startAnimation(gallery.inAnimation);
                    gallery.animating = false;
                }
                break;
            case 2:
                if (gallery.outAnimation != null) {
                    gallery.mainPanel.startAnimation(gallery.outAnimation);
                }
                break;
        }
    }
}
