/*
 * Reads an InputStream to its end, either into a byte array or into a file stream with progress
 * callbacks, and closes Closeables while only logging close failures. Both readers pull 4 KB
 * chunks into a growable ByteArrayBuffer. IOExceptions from reading or writing are rethrown
 * unchanged through rethrow, so callers get them without a throws clause. Neither reader closes
 * the streams it is given; use close for that.
 */
package com.brarelix.sdk.base.tool;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttpDownProgressListener;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FtStreamHelper {
	private static final String TAG = FtStreamHelper.class.getSimpleName();

	public static final void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				SdkLog.warn(TAG, e);
			}
		}
	}

	public static final byte[] getContentsFromInputStream(InputStream is) {
		SdkLog.verbose(TAG, "getContentsFromInputStream");
		byte[] array = null;
		if (is != null) {
			ByteArrayBuffer bab = new ByteArrayBuffer(0);
			byte[] buf = new byte[1024 * 4];
			int len = -1;
			while (true) {
				try {
					// A read that returns 0 also ends the loop, not only the -1 end-of-stream
					// value.
					len = is.read(buf, 0, buf.length);
				} catch (IOException e) {
					throw rethrow(e);
				}
				if (len > 0) {
					bab.append(buf, 0, len);
				}
				if (len <= 0) {
					break;
				}
			}
			array = bab.toByteArray();
		} else {
			SdkLog.error(TAG, "getContentsFromInputStream input is null");
		}
		return array;
	}

	public static final boolean getDataFromInputStreamToFile(InputStream is,
			FileOutputStream fos, FtHttpDownProgressListener listener) {
		SdkLog.verbose(TAG, "getDataFromInputStreamToFile");
		if (is != null) {
			ByteArrayBuffer bab = new ByteArrayBuffer(0);
			byte[] buf = new byte[1024 * 4];
			int len = -1;
			int downLength = 0;
			while (true) {
				try {
					len = is.read(buf, 0, buf.length);
				} catch (IOException e) {
					throw rethrow(e);
				}
				if (len > 0) {
					bab.append(buf, 0, len);
					// 进度回调
					downLength += len;
					// Spills to the file once the buffer passes 100 KB, keeping memory near that
					// size. For example, 25 chunks of 4096 bytes make 102400, which is not
					// greater, but 26 make 106496 and trigger a write.
					if (bab.length() > 100 * 1024) {
						try {
							fos.write(bab.toByteArray());
						} catch (IOException e1) {
							throw rethrow(e1);
						}
						bab.clear();
					}
					// Progress is the running total of bytes read, reported after each chunk and
					// after any spill.
					if (listener != null)
						listener.onDownProgressChanged(downLength);
				}
				if (len <= 0) {
					try {
						// Writes whatever is left, possibly nothing, and flushes before
						// onDownFinished is called.
						fos.write(bab.toByteArray());
						fos.flush();
					} catch (IOException e) {
						throw rethrow(e);
					}
					break;
				}
			}
			// 下载完毕
			if (listener != null)
				listener.onDownFinished();
			return true;
		} else {
			SdkLog.error(TAG, "getContentsFromInputStream input is null");
		}
		return false;
	}

	/*
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The cast to T is erased, so the original checked exception is thrown as is. The
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
