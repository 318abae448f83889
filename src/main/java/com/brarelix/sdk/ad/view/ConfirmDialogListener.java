/*
 * Positive-button handler for the push view's confirmation dialog: it closes the dialog, then
 * passes the ad item to the click dispatcher.
 */
package com.brarelix.sdk.ad.view;

import android.content.DialogInterface;

import com.brarelix.sdk.ad.jump.ClickDispatcher;
import com.brarelix.sdk.ad.data.AdContent;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    private FtadPushView owner;
    private final AdContent adItem;

    ConfirmDialogListener(FtadPushView view, AdContent adItem) {
        this.owner = view;
        this.adItem = adItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog-showing flag ends up true only when dispatchClick returns false, and false
        // after a successful dispatch.
        owner.dialogShowing = !ClickDispatcher.dispatchClick(owner, adItem, owner);
    }
}
