package com.brarelix.sdk.base.net;

import android.content.Context;

import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.FtStreamHelper;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP for the SDK; on a WAP access point requests go through the carrier's proxy.
 * A null result means the request failed or was not answered with 2xx.
 */
public final class FtHttp {

	private static final String TAG = FtHttp.class.getSimpleName();

	/**
	 * Every request is opened here, so the proxy choice and the 20-second connect and read
	 * timeouts apply to all of them.
	 */
	private static final HttpURLConnection open(Context context, String url) throws IOException {
		URL u = new URL(url);
		if (u.getPath().length() == 0) {
			// "http://host" is the host's root, which is sent as "/" (a proxy gets the whole URL)
			u = new URL(u, "/");
		}
		HttpURLConnection conn;
		// The proxy is used only when the WAP check passes and a proxy host is known; otherwise
		// the connection is direct.
		if (FtNetInfo.isWap(context) && StringUtils.isNotEmpty(FtNetInfo.getWapProxy(context))) {
			conn = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(FtNetInfo.getWapProxy(context), 80)));
		} else {
			conn = (HttpURLConnection) u.openConnection();
		}
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn;
	}

	/** Sends the request (a POST when data is given) and returns the status code. */
	private static final int request(Context context, String url, String data, ByteArrayBuffer out) throws IOException {
		HttpURLConnection conn = open(context, url);
		try {
			// Data of "" still makes a POST with an empty body; only null gives a GET.
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(data.getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			// A status of 400 or more has its body on the error stream, so the body is read from
			// there and still put into out.
			InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			byte[] body = FtStreamHelper.getContentsFromInputStream(is);
			FtStreamHelper.close(is);
			if (body != null) {
				out.append(body, 0, body.length);
			}
			return status;
		} finally {
			conn.disconnect();
		}
	}

	private static final byte[] requestData(Context context, String url, String data) {
		// Capacity 0 is only the start; the buffer grows as the body is appended.
		ByteArrayBuffer out = new ByteArrayBuffer(0);
		try {
			int status = request(context, url, data, out);
			// Any status outside 200..299, 3xx included, returns null just like a failure.
			if (status >= 200 && status < 300) {
				return out.toByteArray();
			}
			SdkLog.info(TAG, "http " + status + " " + url);
		} catch (IOException e) {
			SdkLog.info(TAG, e);
		}
		return null;
	}

	public static final String getPostString(Context context, String url, String data) {
		// Null data becomes "", so this always POSTs.
		return StringUtils.fromBytes(requestData(context, url, data == null ? "" : data));
	}

	public static final String getString(Context context, String url) {
		return StringUtils.fromBytes(requestData(context, url, null));
	}

	public static final byte[] getData(Context context, String url) {
		return requestData(context, url, null);
	}

	/** POSTs the data and puts the answer in out; returns the status code, or -1 when not answered. */
	public static final int postString(Context context, ByteArrayBuffer out, String url, String data) {
		try {
			return request(context, url, data == null ? "" : data, out);
		} catch (IOException e) {
			SdkLog.info(TAG, e);
			return -1;
		}
	}

	/** Downloads url into dir/fileName, telling the listener the total length before any data. */
	public static final boolean downloadDataToFile(Context context, String url, String dir, String fileName,
			FtHttpDownProgressListener listener) {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			conn = open(context, url);
			// Only 200 counts; 206 or a redirect gives false.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			if (listener != null) {
				// getContentLength is -1 when the server sends no length, and the listener gets
				// that value as it is.
				listener.onTotalLengthGet(conn.getContentLength());
			}
			// The mkdirs result is not checked; a missing directory makes the FileOutputStream
			// throw, which returns false.
			new File(dir).mkdirs();
			fos = new FileOutputStream(new File(dir, fileName));
			is = conn.getInputStream();
			return FtStreamHelper.getDataFromInputStreamToFile(is, fos, listener);
		} catch (IOException e) {
			SdkLog.info(TAG, e);
			return false;
		} finally {
			// Runs on every path, early returns included; the streams are closed before the
			// connection.
			FtStreamHelper.close(is);
			FtStreamHelper.close(fos);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
