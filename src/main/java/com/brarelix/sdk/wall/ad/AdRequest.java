/*
 * Builds the URL and query parameters for an ad wall request on top of the shared request base
 * class.
 */
package com.brarelix.sdk.wall.ad;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.BaseAdRequest;
import com.brarelix.sdk.wall.FtWallSdk;
import com.brarelix.sdk.wall.PublisherConfig;

public class AdRequest extends BaseAdRequest {
    private static final String TAG = AdRequest.class.getSimpleName();
    
    public static String getRequestUrl() {
        StringBuffer url = new StringBuffer();
        url.append("http://www.adserver.example/ftad/appadwallreq");
        url = appendFtrParam(url.toString());
        SdkLog.info(TAG, url.toString());
        return url.toString();
    }
    
    /**
     * 组成广告墙联网请求需要的参数
     */
    public static final StringBuffer buildParams(Context context) {
        // Writes the version, the publisher id from PublisherConfig and the wall SDK version, then
        // appends whatever buildAdParams returns. If no publisher id was set, StringBuffer.append
        // writes the text null in its place.
        StringBuffer params = new StringBuffer();
        params
                .append("version=")
                .append(
                        "1.0")
                .append("&")
                .append("publisherid=")
                .append(PublisherConfig.publisherId).append("&")
                .append("sdkversion=").append(FtWallSdk.getFtWallSdkVersion())
                .append(buildAdParams(context));
        
        return params;
    }
    
    @Override
    public final StringBuffer getAdPositionParams(Context context) {
        StringBuffer params = new StringBuffer();
        // This request's own parameters come first and the parent class's parameters follow, so
        // the final string keeps that order.
        params.append(buildParams(context));
        params.append(super.getAdPositionParams(context));
        SdkLog.info(TAG, params.toString());
        return params;
    }
}
