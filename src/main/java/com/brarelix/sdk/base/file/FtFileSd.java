package com.brarelix.sdk.base.file;

import android.os.Environment;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.FtStreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储卡上的文件读写
 */
public final class FtFileSd {

	private static final String TAG = FtFileSd.class.getSimpleName();

	public static final boolean canSdWrite() {
		// A card mounted read-only reports a different state, so this returns false for it.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件内容，文件不存在或读取失败时返回null */
	public static final byte[] getDataFromFile(String dir, String fileName) {
		File file = new File(dir, fileName);
		// isFile is false for a directory as well as for a missing file.
		if (!file.isFile()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			return FtStreamHelper.getContentsFromInputStream(fis);
		} catch (IOException e) {
			SdkLog.warn(TAG, e);
			return null;
		} finally {
			FtStreamHelper.close(fis);
		}
	}

	/** 写入文件，目录不存在时先创建 */
	public static final boolean saveDataToFile(byte[] data, String dir, String fileName) {
		if (data == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			// The result of mkdirs is ignored; if the directory cannot be made, opening the file
			// fails and false is returned. An existing file is overwritten.
			new File(dir).mkdirs();
			fos = new FileOutputStream(new File(dir, fileName));
			fos.write(data);
			return true;
		} catch (IOException e) {
			SdkLog.warn(TAG, e);
			return false;
		} finally {
			FtStreamHelper.close(fos);
		}
	}

	public static final File[] listFile(String dir) {
		// listFiles gives null when dir is not a directory or cannot be read.
		return dir == null ? null : new File(dir).listFiles();
	}

	public static final boolean deleteFile(File file) {
		return file != null && file.delete();
	}
}
