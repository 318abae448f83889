package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * 桌面快捷方式：通过桌面的收藏表查询，通过广播创建
 */
public final class FtDesktop {

	private static final String TAG = FtDesktop.class.getSimpleName();

	/**
	 * Matches by title only; any query failure or missing provider counts as no shortcut.
	 */
	public static final boolean hasShortcut(Context context, String name) {
		boolean found = false;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
					new String[] { "title" }, "title=?", new String[] { name }, null);
			// moveToFirst is false for an empty cursor, so one matching row is enough.
			found = cursor != null && cursor.moveToFirst();
		} catch (Exception e) {
			SdkLog.info(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return found;
	}

	public static final boolean createShortcut(Context context, String name, Intent intent, Bitmap icon) {
		if (context == null || StringUtils.isEmpty(name) || intent == null) {
			return false;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		if (icon != null) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		}
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
		// true means the broadcast went out, not that a launcher made the shortcut.
		return true;
	}
}
