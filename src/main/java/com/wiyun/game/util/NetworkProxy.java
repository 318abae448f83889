package com.wiyun.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;

/**
 * The proxy setting for the Apache clients, which do not read it themselves: the http.proxyHost
 * and http.proxyPort properties. The clients use it only off Wi-Fi.
 */
public class NetworkProxy {
	public static boolean isWifiConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean hasProxy() {
		return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
	}

	public static HttpHost getProxy() {
		String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		try {
			return new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
