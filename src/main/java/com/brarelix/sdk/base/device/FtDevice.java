package com.brarelix.sdk.base.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

public final class FtDevice {

	public static final int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static final int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 本机号码，没有权限或读取失败时返回null */
	public static final String getPhoneNumber(Context context) {
		if (!StringUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			return null;
		}
		try {
			// getLine1Number can still throw SecurityException after the check; it is logged and
			// null is returned.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			SdkLog.info("FtDevice", e);
			return null;
		}
	}
}
