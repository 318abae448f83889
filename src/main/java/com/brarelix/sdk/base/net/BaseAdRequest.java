package com.brarelix.sdk.base.net;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.device.FtLocation;
import com.brarelix.sdk.base.device.FtNetInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The base of the SDK's requests to the ad server: the app, user, network and screen values
 * every request carries, and the location when the app allows it.
 */
public class BaseAdRequest {

	public BaseAdRequest() {
	}

	/** the request URL; the ad server takes all values in the body */
	public static final StringBuffer appendFtrParam(String url) {
		return new StringBuffer(url);
	}

	private static final StringBuffer append(StringBuffer buffer, String name, Object value) {
		try {
			// Only values are form-encoded and names go in as given; null becomes an empty value,
			// and "a b&c" becomes "a+b%26c".
			buffer.append('&').append(name).append('=').append(value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			buffer.append(value);
		}
		return buffer;
	}

	/** 公共参数，以"&"开头 */
	public static final StringBuffer buildAdParams(Context context) {
		// Because the result starts with "&", it must follow a query that already has a parameter,
		// or its first character must be dropped.
		StringBuffer params = new StringBuffer();
		append(params, "appkey", AppInfo.getAppKey());
		append(params, "channelid", AppInfo.getChannelId(context));
		append(params, "packagename", AppInfo.getPackageName(context));
		append(params, "versioncode", AppInfo.getVersionCode(context));
		append(params, "versionname", AppInfo.getVersionName(context));
		append(params, "ftaduserid", AppInfo.getFtadUserId(context));
		append(params, "sessionid", AppInfo.sessionId);
		append(params, "phonenumber", AppInfo.getPhoneNumber(context));
		append(params, "nettype", FtNetInfo.getNetType(context));
		append(params, "mobiletype", FtNetInfo.getMobileType(context));
		append(params, "screenwidth", FtDevice.getScreenWidth(context));
		append(params, "screenheight", FtDevice.getScreenHeight(context));
		return params;
	}

	/** 位置参数：应用允许定位并已得到位置时才有 */
	public StringBuffer getAdPositionParams(Context context) {
		StringBuffer params = new StringBuffer();
		// This stays empty unless both conditions hold; "39.9,116.4" is sent as "39.9%2C116.4",
		// and a null locationDesc is sent as "locationdesc=".
		if (AppInfo.isLocation() && FtLocation.userLocation != null) {
			append(params, "location", FtLocation.userLocation);
			append(params, "locationdesc", FtLocation.locationDesc);
		}
		return params;
	}
}
