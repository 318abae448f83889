/*
 * Close-button listener for the image popup: every click dismisses the owning popup view
 * immediately.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

final class PopupImageCloseListener implements View.OnClickListener {

    private PopupAdView owner;

    PopupImageCloseListener(PopupAdView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
