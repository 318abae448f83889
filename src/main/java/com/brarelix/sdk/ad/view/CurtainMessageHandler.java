/*
 * Applies curtain view updates posted to the handler, chosen by the message code. Code 1 sets the
 * view's width from arg1. Code 2 shows the content, sets the close image and fires the
 * full-screen-show callback. Code 3 hides the content, sets the show image and fires the close
 * callback. Code 4 shows the content without notifying the listener.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

final class CurtainMessageHandler extends Handler {

    private FtadWindowCurtainView owner;

    CurtainMessageHandler(FtadWindowCurtainView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 1: {
                // The cast requires the view's layout params to be FrameLayout.LayoutParams; any
                // other type throws ClassCastException here.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.getLayoutParams();
                params.width = msg.arg1;
                owner.setLayoutParams(params);
                break;
            }
            case 2:
                owner.contentView.setVisibility(View.VISIBLE);
                owner.handleView.setImageBitmap(owner.closeBitmap);

                // The listener is optional, so the view state changes even when nobody is told
                // about it.
                if (owner.adStatusListener != null) {
                    owner.adStatusListener.onAdFullScreenShow(owner.getAdIdentify());
                }
                break;
            case 3:
                owner.contentView.setVisibility(View.GONE);
                owner.handleView.setImageBitmap(owner.showBitmap);

                if (owner.adStatusListener != null) {
                    owner.adStatusListener.onAdFullScreenClose(owner.getAdIdentify());
                }
                break;
            case 4:
                owner.contentView.setVisibility(View.VISIBLE);
                owner.handleView.setImageBitmap(owner.closeBitmap);
                break;
        }
    }
}
