/*
 * Holds process-wide app identity and SDK settings in static fields. Setters store values passed
 * in by the caller, and the app key and channel id only when they are non-empty. Getters fill
 * their field on first use from the Context: the package manager, manifest meta-data, screen size
 * from FtDevice, and the SDK preference file through Preferences. The value is then kept for the
 * life of the process. Several getters cache an empty string when given a null Context, and later
 * calls with a real Context still return it.
 */
package com.brarelix.sdk.base.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.storage.Preferences;
import com.brarelix.sdk.base.tool.StringUtils;

public class AppInfo {
	private static final String tag = AppInfo.class.getSimpleName();
	
	private static String appKey;
	private static String channelId;
	
	/**
	 * Raised by savePhoneNumber and lowered only by clearPhoneNumberPending.
	 */
	private static boolean phoneNumberPending = false;
	private static boolean canLocation = false;
	
	private static int screenMin;
	private static int iconSize;
	public  static String sessionId;
	
	private static String packageName;
	private static String versionCode;
	private static String versionName;
	
	private static String phoneNumber;
	private static String ftadUserId;
	
	private static boolean notificationSoundOn = false;
	
	/**
	 * Used by getNotificationIcon when the app has no drawable named ftnotificationicon.
	 */
	private static int notificationIcon =  android.R.drawable.ic_menu_manage;
	
	
	/**
	 * Caches the shorter screen side, e.g. 1080x1920 gives 1080. A result of 0 is not cached and
	 * is computed again on the next call.
	 */
	public static final int getScreenMin(Context context) {
		if(screenMin==0){
			int width = FtDevice.getScreenWidth(context);
			int height = FtDevice.getScreenHeight(context);
			screenMin = Math.min(width, height);
		}
		return screenMin;
	}
	
	public static final String getAppKey(){
		return appKey;
	}
	
	/**
	 * Prefers the number saved in preferences and falls back to FtDevice when that is empty. A
	 * null from both sources is not cached, so the lookup runs again next time.
	 */
	public static final String getPhoneNumber(Context context){
		if(phoneNumber==null){
			if(context!=null){
				phoneNumber = Preferences.getString(context, "phonenumber");
				SdkLog.info(tag, "get phone number "+phoneNumber);
			}
			if(StringUtils.isEmpty(phoneNumber)){
				phoneNumber = FtDevice.getPhoneNumber(context);
			}
		}
		return phoneNumber;
	}
	
	public static final void clearPhoneNumberPending(){
		AppInfo.phoneNumberPending = false;
	}
	
	/**
	 * Does not refresh the cached phoneNumber field, so getPhoneNumber keeps any value it already
	 * holds. The pending flag is raised whether the save succeeds or fails, and also for an empty
	 * number. Only a non-empty number with a null Context returns before raising it.
	 */
	public static final void savePhoneNumber(Context context, String phoneNumber){
		if(StringUtils.isNotEmpty(phoneNumber)){
			if(context==null){
				return;
			}
			boolean success = Preferences.putString(context, "phonenumber", phoneNumber);
			if(success){
				SdkLog.info(tag, "save phone number success "+phoneNumber);
			}else{
				SdkLog.info(tag, "save phone number failed "+phoneNumber);
			}
		}
		AppInfo.phoneNumberPending = true;
	}
	
	public static final void setChannelId(String channelId) {
		if(StringUtils.isNotEmpty(channelId)){
			AppInfo.channelId = channelId;
		}
	}
	
	public static final void setCanLocation(boolean canLocation) {
		AppInfo.canLocation = canLocation;
	}
	
	
	public static boolean isPhoneNumberPending(){
		return phoneNumberPending;
	}
	
	public static final boolean setNotificationIcon(Context context, int icon){
		boolean ret = false;
		if(context!=null){
			try{
				// Resolving the drawable checks that the id exists. An unknown id throws
				// NotFoundException, which keeps the previous icon and returns false.
				Drawable drawable = context.getResources().getDrawable(icon);
				if(drawable!=null){
					notificationIcon = icon;
					ret = true;
				}
			}catch (Resources.NotFoundException e) { }
		}
		return ret;
	}

	public static final int getIconSize(Context context) {
		if(iconSize==0){
			// Integer arithmetic: a 720-pixel short side gives 720*3/20 = 108.
			iconSize = getScreenMin(context) * 3/20;
		}
		return iconSize;
	}
	
	//name
	public static final String getPackageName(Context context) {
		if(packageName==null){
			if(context!=null){
				packageName = context.getPackageName();
			}else{
				packageName = "";
			}
		}
		return packageName;
	}

	public static final void saveFtadUserId(Context context, String userId){
		// First write wins: the id is stored only while none is cached or saved. The in-memory
		// value changes even with a null Context, when nothing is persisted.
		if(StringUtils.isEmpty(getFtadUserId(context))){
			ftadUserId = userId;
			if(context!=null){
				boolean success = Preferences.putString(context, "ftaduserid", userId);
				if(success){
					SdkLog.info(tag, "save ftad user id success "+userId);
				}else{
					SdkLog.info(tag, "save ftad user id failed "+userId);
				}
			}
		}
	}
	
	public static final void setAppKey(String appKey){
		if(StringUtils.isNotEmpty(appKey)){
			AppInfo.appKey = appKey;
		}
	}
	
	public static final void setNotificationSoundOn(boolean notificationSoundOn){
		AppInfo.notificationSoundOn = notificationSoundOn;
	}
	
	public static final boolean isNotificationSoundOn(){
		return notificationSoundOn;
	}
	
	//version
	public static final String getVersionCode(Context context) {
		if(versionCode==null){
			if(context!=null){
				PackageInfo packageInfo = null;
				try {
					// On NameNotFoundException versionCode stays null and the lookup runs again on
					// the next call.
					packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context),0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(packageInfo!=null){
					versionCode = String.valueOf(packageInfo.versionCode);
				}
			}else{
				versionCode = "";
			}
		}
		return versionCode;
	}
	
	public static final boolean isLocation() {
		return canLocation;
	}
	
	public static final int getNotificationIcon(Context context) {
		// getIdentifier returns 0 when no such drawable exists, and a match overrides any icon set
		// through setNotificationIcon. Context must be non-null here.
		int ftIcon = context.getResources().getIdentifier("ftnotificationicon", "drawable", context.getPackageName());
		if(ftIcon != 0){
			return ftIcon;
		}else{
			return notificationIcon;
		}
	}

	//version
	public static final String getVersionName(Context context) {
		if(versionName==null){
			if(context!=null){
				PackageInfo packageInfo = null;
				try {
					packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context),0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(packageInfo!=null){
					versionName = packageInfo.versionName;
				}
			}else{
				versionName = "";
			}
		}
		return versionName;
	}
	
	// get channel id
	public static final String getChannelId(Context context){
		 // A non-empty id from setChannelId skips the manifest lookup. An integer meta-data value
		 // such as 123 becomes "123". Any failure, including absent meta-data, is swallowed and
		 // leaves "" cached.
		 if(channelId==null){
			 if(context!=null){
				 try {
					PackageManager packageManager = context.getPackageManager();
					if(packageManager !=null){
						ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
						if(info !=null){
							try{
								// Any value but a whole number makes the cast throw and is read
								// as text.
								Integer numericId = (Integer) info.metaData.get("BRARELIX_CHANNEL_ID");
								if(numericId != null){
									channelId = numericId + "";
								}
							}catch (ClassCastException cce) {
								channelId = info.metaData.getString("BRARELIX_CHANNEL_ID");
							}
							if(channelId==null || channelId.length() <= 0){
								channelId = info.metaData.getString("BRARELIX_CHANNEL_ID");
							}
						}
					 }
					}catch (Exception e) { }
			 }
			if(channelId==null){
				channelId = "";
			}
		 }
		 return channelId;
	 }
	
	public static final String getFtadUserId(Context context) {
		if(ftadUserId==null){
			if(context!=null){
				ftadUserId = Preferences.getString(context, "ftaduserid");
				SdkLog.info(tag, "get ftad user id "+ftadUserId);
			}
			// A null from preferences becomes "", which lets saveFtadUserId write later.
			if(ftadUserId==null){
				ftadUserId = "";
			}
		}
		return ftadUserId;
	}
}
