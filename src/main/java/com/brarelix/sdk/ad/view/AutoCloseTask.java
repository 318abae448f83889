/*
 * Timer task that, once its scheduled delay runs out, dismisses the full-screen ad view it holds.
 */
package com.brarelix.sdk.ad.view;

import java.util.TimerTask;

final class AutoCloseTask extends TimerTask {

    private FullScreenAdView owner;

    AutoCloseTask(FullScreenAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dismiss();
    }
}
