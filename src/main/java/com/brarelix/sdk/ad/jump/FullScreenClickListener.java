/*
 * Closes the video view when its close button is clicked, logging the click under the video view's
 * tag first.
 */
package com.brarelix.sdk.ad.jump;

import android.view.View;

import com.brarelix.sdk.base.log.SdkLog;

final class FullScreenClickListener implements View.OnClickListener {

    private VideoAdView owner;

    FullScreenClickListener(VideoAdView adView) {
        owner = adView;
    }
    
    @Override
    public void onClick(View v) {
        SdkLog.info(VideoAdView.logTag, "full screen clickView onClick");
        // Dismissing also writes back the screen orientation that VideoAdView saved in show().
        owner.dismiss();
    }

}
