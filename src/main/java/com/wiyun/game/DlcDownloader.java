/*
 * Downloads one DLC file on a low-priority daemon thread and reports through the WiGame handler.
 * run checks the destination, requests /shop/dlc with the DLC id, follows a 302 redirect by hand,
 * and hands a good response to downloadToFile, which streams the body to disk while posting
 * progress messages 1055. The outcome is posted as 1053 on success or 1054 with task.status
 * holding the error code, and the same DlcTask object is the payload of every message.
 */
package com.wiyun.game;

import com.wiyun.game.WiGame.DLCErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DlcDownloader extends Thread {
	/**
	 * Payload shared by every message this downloader sends; status is only filled in once run
	 * reaches an outcome, so progress messages carry it unset.
	 */
	public static class DlcTask {
		public String dlcId;
		public String alias;
		public String destPath;
		public DLCErrorCode status;
	}
	
	/**
	 * Byte count from Content-Length, or 0 when that header is absent; sent as arg1 of each
	 * progress message.
	 */
	private int totalSize;
	private int downloadedSize;
	private DlcTask task = new DlcTask();
	
	public DlcDownloader(String alias, String dlcId, String destPath) {
		task.dlcId = dlcId;
		task.alias = alias;
		task.destPath = destPath;
		setDaemon(true);
	}
	
	/**
	 * Returns true once read reports end of stream, and false when the entity has no content
	 * stream or a write or read throws, in which case the partial file is deleted. sz starts at 0,
	 * so the first pass writes nothing and posts a progress message with 0 bytes before the first
	 * read.
	 */
	private boolean downloadToFile(HttpResponse response, File dstFile) throws IOException {
		byte[] buf = new byte[4096];
		HttpEntity entity = response.getEntity();
		
		InputStream is = entity.getContent();
		if (is == null) {
			return false;
		}
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(dstFile);
			int sz = 0;
			for (;;) {
				if (sz == -1)
					break;
				fos.write(buf, 0 , sz);
				downloadedSize += sz;
				
				// progress: arg1 is the total size, arg2 the bytes written so far
				WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1055,
						totalSize, downloadedSize, task));
				
				sz = is.read(buf);
			}
			return true;
		} catch (Exception e) {
			dstFile.delete();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		
		DefaultHttpClient client = null;
		try {
			File destFile = new File(task.destPath);
			// An existing file is never overwritten; the caller gets E_ALREADY_EXISTS instead.
			if (destFile.exists()) {				
				task.status = DLCErrorCode.E_ALREADY_EXISTS;
				
				WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1054, task));
				
				return;
			}
			
			if (!destFile.getParentFile().exists()) {
				if (!destFile.getParentFile().mkdirs()) {					
					task.status = DLCErrorCode.E_CANNOT_CREATE;
					
					WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1054, task));
					
					return;
				}
			}
			
			client = ApiClient.createHttpClient();
			
			HttpResponse response = ApiClient.execute(client, "/shop/dlc", HttpGet.METHOD_NAME, false,
					new String[] { "dlc_id", task.dlcId });
			
			int statusCode = response.getStatusLine().getStatusCode();
			// Only a single 302 is followed, with a plain HttpGet on the same client, and its
			// status code replaces the first one for the check below.
			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				Header locationHeader = response.getFirstHeader("Location");
				String location = locationHeader.getValue();
				HttpGet redirectRequest = new HttpGet(location);
				response = client.execute(redirectRequest);
				statusCode = response.getStatusLine().getStatusCode(); 
			}
			
			if (statusCode < 300) {
				Header lenHeader = response.getFirstHeader("Content-Length");
				// Without Content-Length totalSize stays 0, so progress listeners see a total of
				// 0.
				totalSize = lenHeader == null ? 0 : WiYunHelper.parseDecimal(lenHeader.getValue());
				
				if (downloadToFile(response, destFile)) {
					task.status = DLCErrorCode.E_OK;
					
					WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1053, task));
				} else {
					task.status = DLCErrorCode.E_DOWNLOAD_BREAK;

					WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1054, task));
				}
			} else {
				task.status = DLCErrorCode.E_DOWNLOAD_BREAK;

				WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1054, task));
			}
		} catch (Exception e) {
			// Any exception above, including an IOException from downloadToFile, is reported as
			// E_GENERAL.
			task.status = DLCErrorCode.E_GENERAL;
			
			WiGame.getHandler().sendMessage(WiGame.getHandler().obtainMessage(1054, task));
		} finally {
			if (client != null) {
				// Shutting down the connection manager releases this client's connections on every
				// path once it has been created.
				client.getConnectionManager().shutdown();
			}
		}
	}
}
