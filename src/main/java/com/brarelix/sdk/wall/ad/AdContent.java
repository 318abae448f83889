/*
 * Holds one ad from the wall response: a URL and three parameters for showing the ad, a URL and
 * three parameters for clicking it, stat URLs for view and click, and the click type. parse fills
 * these fields from a JSON object. The image and installed flag are not in the JSON and are set
 * later through their setters.
 */
package com.brarelix.sdk.wall.ad;

import android.graphics.Bitmap;

import org.json.JSONObject;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

public class AdContent {
    private static final String TAG = AdContent.class.getSimpleName();
    
    private String viewUrl;
    private String viewParam1;
    private String viewParam2;
    private String viewParam3;
    private String clickUrl;
    private String clickParam1;
    private String clickParam2;
    private String clickParam3;
    private String viewStatUrl;
    private String clickStatUrl;
    private String clickType;
    /**
     * Ads are clickable by default; only click type "1" turns this off.
     */
    private boolean clickable = true;
    
    /**
     * Not part of the JSON; stays null until setImage is called.
     */
    private Bitmap image;
    /**
     * Not part of the JSON; false until setInstalled is called.
     */
    private boolean installed;
    
    /**
     * 将json数据封装成 广告对象AdContent
     */
    public static final AdContent parse(JSONObject jo) {
        AdContent ad = null;
        
        // A null object gives a null ad, so callers must check the result.
        if (jo != null) {
            ad = new AdContent();
            // optString returns an empty string for a missing key, so after parse none of these
            // text fields is null.
            ad.viewUrl = jo.optString("adviewurl1");
            ad.viewParam1 = jo.optString("adviewparam1");
            ad.viewParam2 = jo.optString("adviewparam2");
            ad.viewParam3 = jo.optString("adviewparam3");
            ad.viewStatUrl = jo.optString("adviewstaturl1");
            
            ad.clickType = jo.optString("adclicktype");
            // Only the exact string "1" disables clicks; "0", an empty value or any other text
            // keeps clickable true.
            if ("1".equals(ad.clickType)) {
                ad.clickable = false;
            }
            
            ad.clickUrl = jo.optString("adclickurl1");
            ad.clickParam1 = jo.optString("adclickparam1");
            ad.clickParam2 = jo.optString("adclickparam2");
            ad.clickParam3 = jo.optString("adclickparam3");
            ad.clickStatUrl = jo.optString("adclickstaturl1");
            
            // Each parsed value is logged at verbose level under its JSON key.
            SdkLog.verbose(TAG, StringUtils.concat("adviewurl1:", ad.viewUrl));
            SdkLog.verbose(TAG, StringUtils.concat("adviewparam1:", ad.viewParam1));
            SdkLog.verbose(TAG, StringUtils.concat("adviewparam2:", ad.viewParam2));
            SdkLog.verbose(TAG, StringUtils.concat("adviewparam3:", ad.viewParam3));
            SdkLog.verbose(TAG, StringUtils.concat("adviewstaturl1:", ad.viewStatUrl));
            
            SdkLog.verbose(TAG, StringUtils.concat("adclicktype:", ad.clickType));
            SdkLog.verbose(TAG, StringUtils.concat("adclickurl1:", ad.clickUrl));
            SdkLog.verbose(TAG, StringUtils.concat("adclickparam1:", ad.clickParam1));
            SdkLog.verbose(TAG, StringUtils.concat("adclickparam2:", ad.clickParam2));
            SdkLog.verbose(TAG, StringUtils.concat("adclickparam3:", ad.clickParam3));
            SdkLog.verbose(TAG, StringUtils.concat("adclickstaturl1", ad.clickStatUrl));
        }
        return ad;
    }
    
    public final Bitmap getImage() {
        return image;
    }
    
    public final String getViewUrl() {
        return this.viewUrl;
    }
    
    public final void setImage(Bitmap bm) {
        this.image = bm;
    }
    
    public final void setInstalled(boolean installed) {
        this.installed = installed;
    }
    
    public final boolean isInstalled() {
        return this.installed;
    }
    
    public final String getViewParam1() {
        return this.viewParam1;
    }
    
    public final boolean isClickable() {
        return this.clickable;
    }
    
    public final String getViewParam2() {
        return this.viewParam2;
    }
    
    public final String getViewParam3() {
        return this.viewParam3;
    }
    
    public final String getClickUrl() {
        return this.clickUrl;
    }
    
    public final String getClickParam1() {
        return this.clickParam1;
    }
    
    public final String getClickStatUrl() {
        return this.clickStatUrl;
    }
    
    public final String getClickType() {
        return this.clickType;
    }
}
