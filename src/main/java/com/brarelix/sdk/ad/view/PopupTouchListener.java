/*
 * Touch listener that marks every touch on the popup image as consumed and does nothing else.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

    PopupTouchListener(PopupAdView view) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
