package com.brarelix.sdk.base.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.webkit.URLUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String, path, resource and permission helpers shared by the SDK packages.
 */
public final class StringUtils {

	public static final boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static final boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** true when the string holds a character other than white space */
	public static final boolean isNotBlank(String str) {
		// trim drops every character up to and including space, so a string of control characters
		// counts as blank too.
		return str != null && str.trim().length() > 0;
	}

	public static final boolean isValidUrl(String url) {
		// isNetworkUrl takes http and https URLs only.
		return isNotEmpty(url) && URLUtil.isNetworkUrl(url);
	}

	public static final String concat(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			// A null part is appended as "null".
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * Joins path parts with one separator between them, e.g. ("/sdcard/.ftad/", "adimage") gives
	 * "/sdcard/.ftad/adimage" and ("dir", "/", "a.apk") gives "dir/a.apk".
	 */
	public static final String joinPath(String... parts) {
		String sep = File.separator;
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (isEmpty(part)) {
				continue;
			}
			// Only one leading separator is dropped, so ("a/", "//b") gives "a//b"; empty parts
			// are skipped and the first part is kept as it is.
			boolean endsWithSep = builder.length() > 0 && builder.toString().endsWith(sep);
			if (endsWithSep && part.startsWith(sep)) {
				part = part.substring(sep.length());
			} else if (builder.length() > 0 && !endsWithSep && !part.startsWith(sep)) {
				builder.append(sep);
			}
			builder.append(part);
		}
		return builder.toString();
	}

	/** whether the app's manifest asks for the permission */
	public static final boolean hasPermission(Context context, String permission) {
		if (context == null || isEmpty(permission)) {
			return false;
		}
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/** 按类型和名字查找资源id；找不到返回0 */
	public static final int getResId(Context context, String type, String name) {
		if (context == null || isEmpty(name)) {
			return 0;
		}
		// getIdentifier also returns 0 when nothing matches.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static final int dipToPx(int dip) {
		// Uses the system's density, not a context's; the +0.5f rounds, e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** the params a status report appends to its request */
	public static final String getStatusText(int status) {
		return "&status=" + status;
	}

	public static final String getTodayDate() {
		// Formats with the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static final String fromBytes(byte[] data) {
		// null stays null so callers can tell a failed request from an empty body.
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}
}
