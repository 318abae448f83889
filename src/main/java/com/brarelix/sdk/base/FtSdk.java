package com.brarelix.sdk.base;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.device.FtLocation;

/**
 * Static facade over AppInfo and FtLocation; every value it sets or reads is process-wide, shared
 * by all callers.
 */
public class FtSdk {

	public static final String getFtBaseSdkVersion(){
		return "1.0";
	}
	
	/** set your app key */
	public static final void setAppKey(String appKey){
		// Null or empty keys are ignored by AppInfo, so the previous key stays in place.
		AppInfo.setAppKey(appKey);
	}
	
	/** get your app key */
	public static final String getAppKey(){
		return AppInfo.getAppKey();
	}
		
	/** 
	 *  set your app's channel id
	 * 
	 * AndroidManifest.xml
	 * here sets your channel id
	 * 
	 * <application>
	 *  <meta-data android:name="BRARELIX_CHANNEL_ID" android:value="xxx" />
	 * </application>
	 */
	public static final void setChannelId(String channelId) {
		// An empty id is ignored; once set, this value wins over the manifest meta-data.
		AppInfo.setChannelId(channelId);
	}
	
	/** get your app's channel id */
	public static final String getChannelId(Context context){
		// Reads the manifest meta-data only when no id was set; the result is cached, and an empty
		// string is returned if none is found.
		return AppInfo.getChannelId(context);
	}
	
	/** set whether the app may get current location */
	public static final void setCanLocation(boolean canLocation){
		AppInfo.setCanLocation(canLocation);
	}
	
	/** check whether the app can get current location */
	public static final boolean isLocation(){
		return AppInfo.isLocation();
	}
	
	/** update location info */
	public static final void updateLoactionInfo(double longtitude, double latitude){
		FtLocation.updateLocationInfo(longtitude, latitude);
	}
}
