/*
 * Touch listener that returns true for every event, so each touch on the full-screen image counts
 * as consumed and goes no further.
 */
package com.brarelix.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    ConsumeTouchListener(FullScreenAdView view) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
