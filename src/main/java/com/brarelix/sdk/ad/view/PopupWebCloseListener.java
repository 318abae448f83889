/*
 * Close-button listener for the web popup: every click dismisses the owning popup view
 * immediately.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

final class PopupWebCloseListener implements View.OnClickListener {

    private PopupAdView owner;

    PopupWebCloseListener(PopupAdView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
