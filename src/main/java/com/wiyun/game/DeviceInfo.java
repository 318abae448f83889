package com.wiyun.game;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * What the SDK tells about the device: the phone's device id (the unique id where there is none),
 * the unique id (ANDROID_ID), the carrier and whether it is an emulator.
 */
class DeviceInfo {
	static String getDeviceId() {
		String id = null;
		try {
			id = telephony().getDeviceId();
		} catch (Exception e) {
		}
		return TextUtils.isEmpty(id) ? getUniqueId() : id;
	}

	static String getUniqueId() {
		String id = Settings.Secure.getString(WiGame.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null.
		return id == null ? "" : id;
	}

	static String getCarrierName() {
		return telephony().getNetworkOperatorName();
	}

	static boolean isEmulator() {
		return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || Build.FINGERPRINT.startsWith("generic");
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) WiGame.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
