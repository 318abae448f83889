/*
 * Click listener for the full-screen ad's close button: every click dismisses the owning view at
 * once.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private FullScreenAdView owner;

    CloseClickListener(FullScreenAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }

}
