/*
 * Static wrappers over the package manager and the system installer. installPkg opens the
 * installer screen for an APK file, isAppInstalled checks by package name, and openApp launches an
 * installed app's launcher activity. DownloadTask uses installPkg after a download, and
 * PackageInstallReceiver uses openApp once the package has been added.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;

/**
 * 与系统安装机制相关操作的封装类
 * 
 */
public class FtPkgHelper {

	// =========================================
	// 方法
	// =========================================
	/**
	 * 跳转至安装apk的系统界面
	 * 
	 * @param context
	 * @param filePath
	 */
	public static final void installPkg(Context context, String filePath) {
		if ((context == null) || StringUtils.isEmpty(filePath)) {
		} else {
			Uri uri = Uri.fromFile(new File(filePath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// Required because callers pass non-activity contexts; DownloadTask passes the
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 检查程序包是否已被安装
	 * 
	 * @param context
	 * @param pkgStr 应用包名
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String pkgStr) {
		boolean ok = false;
		
		if (context == null) {
		} else if (StringUtils.isEmpty(pkgStr)) {
		} else {
			try {
				// getPackageInfo throws NameNotFoundException for an unknown package, so reaching
				// the next line means the package is installed.
				context.getPackageManager().getPackageInfo(pkgStr, 0);
				ok = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		
		return ok;
	}
	
	/**
	 * 启动已安装应用的主Activity
	 * 
	 * @param context
	 * @param pkgStr 应用包名
	 * @return 	true - 启动activity成功 
	 * <dd> false - 启动失败
	 */
	public static final boolean openApp(Context context, String pkgStr) {
		boolean ok = false;
		if (context == null) {
		} else {
			if (StringUtils.isEmpty(pkgStr)) {
			} else {
				Intent intent = null;
				try {
					PackageManager pkgManager = context.getPackageManager();
					// Returns null for a package without a launcher activity, which leaves ok
					// false.
					intent = pkgManager.getLaunchIntentForPackage(pkgStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (intent == null) {
				} else {
					try {
						// Any failure to start the activity also yields false.
						context.startActivity(intent);
						ok = true;
					} catch (Exception e) {
					}
				}
			}
		}
		return ok;
	}
	
	
}
