package com.wiyun.game;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * The notice data that the apps with this SDK share on external storage, beside the notice lock
 * (.sdkdata/notice): the packages removed from the device, with the time of removal.
 */
class NoticeDatabase {
	static synchronized void insertPackage(String pkg) {
		// Every app with this SDK uses this path. synchronized orders calls only within this
		// process.
		File file = new File(Environment.getExternalStorageDirectory(), ".sdkdata/notice/notice.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS package (name TEXT PRIMARY KEY, removed_at INTEGER)");
			ContentValues values = new ContentValues();
			values.put("name", pkg);
			values.put("removed_at", System.currentTimeMillis());
			// name is the primary key, so removing the same package again only updates its time.
			db.replace("package", null, values);
		} finally {
			// The database is opened and closed on every call and is never held between calls.
			db.close();
		}
	}
}
