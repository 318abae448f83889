/*
 * Static helpers that build and fire Intents for the browser and the phone dialer. Each
 * get...Intent method returns null when the context or the input string is null, and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Each matching call... method starts
 * that Intent and turns any exception from startActivity, such as no app handling it, into a false
 * return.
 */
package com.brarelix.sdk.base.sys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * 启动外部组件
 * 
 */
public class FtIntentHelper {
	
	// =========================================
	// 变量
	// =========================================
	private static final String TAG = FtIntentHelper.class.getSimpleName();
	
	// =========================================
	// 方法
	// =========================================
	/**
	 * 获取打开浏览器的Intent
	 * <p>1. 若urlStr以"http"开头，则直接打开；</p>
	 * <p>2. 若urlStr不以"http"开头，则拼接为以"http://"为前缀的http地址再打开。</p>
	 * 
	 * @param context
	 * @param urlStr	
	 * @return 打开浏览器Activity的Intent
	 */
	public static final Intent getCallBrowserIntent(Context context, String urlStr) {
		Intent intent = null;
		if ((urlStr == null) || (context == null)) {
		} else {
			Uri uri = null;
			if (urlStr.startsWith("http")) {
				uri = Uri.parse(urlStr);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				if (context instanceof Activity) {
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} else {
				urlStr = "http://" + urlStr;
				uri = Uri.parse(urlStr);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				if (context instanceof Activity) {
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
		}
		return intent;
	}
	
	/**
	 * 获取拨号界面的Intent
	 * 
	 * @param context
	 * @param phoneNum	手机号码
	 * @return
	 */
	public static final Intent getCallPhoneIntent(Context context, String phoneNum) {
		Intent intent = null;
		if ((phoneNum == null) || (context == null)) {
		} else {
			// ACTION_DIAL only opens the dialer with the number filled in. ACTION_CALL places the
			// call, which Android allows only with CALL_PHONE, hence the permission check.
			String actionStr = Intent.ACTION_DIAL;
			// call directly when CALL_PHONE permission is granted
			if (StringUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
				actionStr = Intent.ACTION_CALL;
			}
			Uri uri = null;
			if (phoneNum.startsWith("")) {
				uri = Uri.parse(phoneNum);
				intent = new Intent(actionStr, uri);
				if (context instanceof Activity) {
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} else {
				uri = Uri.parse("" + phoneNum);
				intent = new Intent(actionStr, uri);
				if (context instanceof Activity) {
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
		}
		return intent;
	}
	
	/**
	 * 调用浏览器
	 * <p>1. 若urlStr以"http"开头，则直接打开；</p>
	 * <p>2. 若urlStr不以"http"开头，则拼接为以"http://"为前缀的http地址再打开。</p>
	 * 
	 * @param context
	 * @param urlStr
	 * @return 	true - 成功获取活动Intent并启动成功
	 * <dd>	false - 启动活动Intent失败
	 */
	public static final boolean callBrowser(Context context, String urlStr) {
		boolean ok = false;
		Intent intent = getCallBrowserIntent(context, urlStr);
		if (intent != null) {
			try {
				// If nothing can handle the Intent, startActivity throws
				// ActivityNotFoundException; it is caught here and the method returns false.
				context.startActivity(intent);
				ok = true;
			} catch (Exception e) {
				SdkLog.info(TAG, e);
			}
		}
		return ok;
	}
	
	/**
	 * 调用系统拨号界面（拨号界面、拨打电话通话界面）
	 * 
	 * @param context
	 * @param phoneNum	手机号码
	 * @return
	 */
	public static final boolean callPhone(Context context, String phoneNum) {
		boolean ok = false;
		Intent intent = getCallPhoneIntent(context, phoneNum);
		if (intent != null) {
			try {
				context.startActivity(intent);
				ok = true;
			} catch (Exception e) {
				SdkLog.info(TAG, e);
			}
		}
		return ok;
	}
	
	
}
