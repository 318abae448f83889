/*
 * Handler that turns message code 10 into a showAd call on its view. A null message or any other
 * code is ignored.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;

final class ViewMessageHandler extends Handler {

    private FtadView owner;

    ViewMessageHandler(FtadView view) {
        owner = view;
    }

    @Override
	public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 10:
                owner.showAd();
                break;
        }
    }

}
