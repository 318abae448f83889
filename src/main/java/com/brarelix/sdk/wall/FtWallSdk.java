/*
 * Static entry point for the wall SDK. It stores the publisher id in PublisherConfig, forwards the
 * notification sound and icon settings to AppInfo, and opens the wall list by sending
 * WallListFactory to FtActivity. Set the publisher id before any request is built, because
 * AdRequest reads it from PublisherConfig.
 */
package com.brarelix.sdk.wall;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.wall.ui.WallListFactory;

public class FtWallSdk {
    
    /**
     * 请求返回--广告墙
     */
    public static final int REQUEST_OFFER_WALL = 10;
    /**
     * 请求返回--推广应用墙
     */
    public static final int REQUEST_MYAPP_WALL = 11;
    /**
     * 请求返回--应用推广
     */
    public static final int REQUEST_MUTUAL_PROMOTION_APP = 12;
    
    /**
     * 获取ftsdk版本
     * 
     * @return ftsdk版本
     */
    public static final String getFtWallSdkVersion() {
        return "1.0";
    }
    
    /**
     * 设置发布者Id
     * 
     * @param publisherId
     */
    public static final void setPublisherId(String publisherId) {
        // A null or empty id is ignored, so any earlier id is kept.
        if (StringUtils.isNotEmpty(publisherId)) {
            PublisherConfig.publisherId = publisherId;
        }
    }
    
    /**
     * 显示应用墙
     */
    public static final void showAppWall(Context context, int requestType) {
        Bundle request = new Bundle();
        
        // When FtActivity is not registered for this context, the call does nothing.
        if (FtActivity.isFtActivityReg(context)) {
            FtActivity.sendIntentToFtActivity(context, request, WallListFactory.class, 0);
        }
    }
    
    /**
     * 是否开启声音提醒
     * 
     * @param soundOn
     */
    public static final void setNotificationSoundOn(boolean soundOn) {
        AppInfo.setNotificationSoundOn(soundOn);
    }
    
    /**
     * 通知图标设置，传递应用的drawable id
     * 
     * @param iconId
     */
    public static final void setNotificationIconId(Context context, int iconId) {
        AppInfo.setNotificationIcon(context, iconId);
    }
}
