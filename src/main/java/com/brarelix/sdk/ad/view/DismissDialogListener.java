/*
 * Handles both the dialog's dismissing button and a cancel, such as the back key, by clearing the
 * push view's dialog-showing flag.
 */
package com.brarelix.sdk.ad.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private FtadPushView owner;

    DismissDialogListener(FtadPushView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.dialogShowing = false;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A cancel is already closing the dialog, so only the flag needs resetting.
        owner.dialogShowing = false;
    }
}
