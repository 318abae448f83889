package com.brarelix.sdk.base.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * 用户的地理位置：定位得到的经纬度，以及基站信息
 */
public final class FtLocation {

	static final String logTag = FtLocation.class.getSimpleName();

	public static Double latitude;
	public static Double longitude;
	/** "latitude,longitude" */
	public static String userLocation;
	public static String locationDesc;
	static String country;
	static String region;
	static String city;
	static String street;
	static int cellId;
	static int locationAreaCode;
	static int mobileCountryCode;
	static int mobileNetworkCode;

	private static FtLocationListener listener;

	/**
	 * Longitude comes first but userLocation is latitude first: (116.4, 39.9) gives "39.9,116.4".
	 */
	public static final void updateLocationInfo(double longitude, double latitude) {
		FtLocation.latitude = latitude;
		FtLocation.longitude = longitude;
		userLocation = latitude + "," + longitude;
	}

	/**
	 * The address of a cell tower. The code names no lookup service for cells, so there is none
	 * and nothing starts FtLocationLoader: the location is the one the location provider gives.
	 */
	static final String getLoactionInfo(Context context, int cid, int lac, int mcc, int mnc) {
		return null;
	}

	/**
	 * 应用允许定位时，取最近的位置并监听位置变化
	 */
	public static final void getGpsInfo(Context context) {
		if (context == null || !AppInfo.isLocation()) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null && StringUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
			try {
				Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (last != null) {
					updateLocationInfo(last.getLongitude(), last.getLatitude());
				}
				// Only one listener is registered per process; it gets updates at most every 60 s
				// or 100 m, on the main thread.
				if (listener == null) {
					listener = new FtLocationListener();
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 100, listener, Looper.getMainLooper());
				}
			} catch (Exception e) {
				// A stored last location stays in place if the registration fails.
				SdkLog.warn(logTag, e);
			}
		}
	}
}
