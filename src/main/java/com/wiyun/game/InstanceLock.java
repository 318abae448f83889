/*
 * Keeps a lock as a file on external storage whose content is the owning user id. acquireLock
 * takes it when the file is absent, refreshes it for the same user, or takes it over once it is
 * untouched for over 10 minutes; releaseLock deletes it only for the holder.
 */
package com.wiyun.game;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstanceLock {

	private static File lockFile;

	public static boolean acquireLock(String userId) {
		FileOutputStream fos = null;
		try {
			if (lockFile == null) {
				lockFile = new File(Environment.getExternalStorageDirectory(),
						".sdkdata/notice/lock");
			}
			if (!lockFile.getParentFile().exists()) {
				lockFile.getParentFile().mkdirs();
			}
			if (!lockFile.exists()) {
				lockFile.createNewFile();
				fos = new FileOutputStream(lockFile);
				fos.write(WiYunHelper.toUtf8Bytes(String.valueOf(userId)));
				fos.flush();
				return true;
			} else {
				byte[] content = WiYunHelper.readFile(lockFile);
				String str = WiYunHelper.bytesToUtf8(content);
				if (userId.equals(str)) {
					// Touching the timestamp keeps the holder's lock from counting as expired.
					lockFile.setLastModified(System.currentTimeMillis());
					return true;
				} else {
					// is lock expired? 10 minutes
					long lastModified = lockFile.lastModified();
					long now = System.currentTimeMillis();
					// 10 * 60 * 1000 = 600000 ms; a lock untouched for longer is overwritten with
					// the new user id.
					if ((now - lastModified) > 10 * 60 * 1000) {
						fos = new FileOutputStream(lockFile);
						fos.write(WiYunHelper.toUtf8Bytes(String.valueOf(userId)));
						fos.flush();
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void releaseLock(String userId) {
		// lockFile is only set by acquireLock, so a release before any acquire in this process
		// does nothing.
		if (lockFile != null) {
			byte[] content = WiYunHelper.readFile(lockFile);
			String str = WiYunHelper.bytesToUtf8(content);
			if (userId.equals(str)) {
				lockFile.delete();
			}
		}
	}

}
