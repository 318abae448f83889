/*
 * Builds the URL and query parameters for sending analytics data on top of the shared request base
 * class. getStatUrl passes the fixed endpoint through appendFtrParam. getAdPositionParams writes
 * the version, the publisher id from StatConfig and the stat SDK version, then appends
 * buildAdParams and the parent class's parameters, in that order.
 */
package com.brarelix.sdk.stat.data;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.BaseAdRequest;
import com.brarelix.sdk.stat.FtStatSdk;
import com.brarelix.sdk.stat.StatConfig;

public class StatRequest extends BaseAdRequest {
    private static final String TAG = StatRequest.class.getSimpleName();

    public static String getStatUrl() {
        StringBuffer url = new StringBuffer();
        url = appendFtrParam("http://www.adserver.example/ftad/appstat");
        SdkLog.info(TAG, url.toString());
        return url.toString();
    }

    @Override
    public final StringBuffer getAdPositionParams(Context context) {
        StringBuffer params = new StringBuffer();
        params.append("version=").append("1.0").append("&")
                .append("publisherid=").append(StatConfig.publisherId)
                .append("&").append("sdkversion=").append(FtStatSdk.getFtStatSdkVersion())
                .append(buildAdParams(context));
        params.append(super.getAdPositionParams(context));
        SdkLog.info(TAG, params.toString());
        return params;
    }
    
}
