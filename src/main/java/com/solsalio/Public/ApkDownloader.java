package com.solsalio.Public;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.model.Advertiser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK over HTTP on a worker thread and shows its progress in an ongoing notification.
 * When the download completes, it posts to the install handler.
 */
public class ApkDownloader {

	private String networkErrorMessageZh = "请确定设备成功联接网络";
	private String networkErrorMessage = "Please make sure you are connected to internet, update failed";

	/**
	 * control the frequency to update the progress. <br/>
	 * larger value (eg,20) : infrequency <br/>
	 * smaller value (eg,1) : frequency <br/>
	 */
	private int progressStep = 50;

	private String downloadUrl;
	String downloadDir;
	String apkFileName;

	Context appContext;

	private Handler handler = new InstallHandler(this);
	private Notification notification;
	private NotificationManager notificationManager;
	private int iconRes;

	int downloadType; // selects the icon style
	boolean success = true;
	boolean visible = true;

	Advertiser taskInfo = null;
	/**
	 * Static, so it gates every instance: only one download runs at a time. It is set in the
	 * constructor and cleared by start() when setup failed.
	 */
	public static boolean isDownloading = false;

	DownloadStatus errorState = DownloadStatus.None;


	int option;

	/**
	 * 
	 * download and install the apk in the notification bar <br/>
	 * 
	 * <p/>
	 * 
	 * @param ctx
	 *            The caller context
	 * @param downUrl
	 *            The Apk Url
	 * @param tickerText
	 *            text to show on the status bar
	 * @param contentTitle
	 *            content title
	 * @param contentText
	 *            content text
	 */
	@SuppressWarnings("deprecation")
	public ApkDownloader(Context ctx, String downUrl, String tickerText,
			String contentTitle, String contentText, Advertiser advertiserTaskInfo,
			int type, int option) {

		downloadType = type;
		this.option = option;
		
		// While another download is running, this instance only shows a toast and never calls
		// start().
		if(isDownloading){
			Toast.makeText(ctx, "还有下载未完成，请稍候再试", 2000).show();
		} else {
			
			isDownloading = true;
			
			Log.i(ExchangeConstants.LOG_TAG, advertiserTaskInfo.title + ":enter");
			
			// A setup exception is logged and marks the instance failed. start() then clears
			// isDownloading instead of launching a thread.
			try {
				taskInfo = advertiserTaskInfo;
				setupNotification(ctx, downUrl, tickerText, contentTitle,
						contentText);
			} catch (Exception e) {
				Log.e("initialization error", e.getMessage());
				success = false;
			}
			Toast.makeText(ctx, "开始下载应用：" + advertiserTaskInfo.title, 2000).show();
	
			start();
		}
	}

	/**
	 * init the notification, used by diff Constructor
	 * 
	 * @param context
	 * @param downUrl
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 */
	@SuppressWarnings("deprecation")
	private void setupNotification(Context context, String downUrl,
			String tickerText, String contentTitle, String contentText) {

		/** setup sth **/
		appContext = context;

		// judge env
		checkEnvironment();
		// Only EnviromentError skips setup. In that case notification, manager and downloadDir
		// stay null and success is false, so no thread starts.
		if (errorState == DownloadStatus.EnviromentError) {
			success = false;
		} else {

			// get download var
			File sdDir = Environment.getExternalStorageDirectory();
			// Example: external storage /storage/emulated/0 gives /storage/emulated/0/download.
			downloadDir = sdDir.getParent() + "/" + sdDir.getName()
					+ "/download";
			downloadUrl = downUrl;
			iconRes = android.R.drawable.stat_sys_download; // default

			notification = new Notification(iconRes, tickerText, 1);

			// An ongoing notification cannot be swiped away while the download runs.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			// use custom layout for notification.

			int notificationLayout = ExchangeLayouts
					.getNotificationLayoutId(appContext);

			RemoteViews contentView = new RemoteViews(
					appContext.getPackageName(), notificationLayout);

			// The maximum is 100, so the bar takes the percentage computed in download() directly.
			contentView.setProgressBar(
					ExchangeViewIds.getProgressBarId(appContext), 100, 0, false);
			contentView.setTextViewText(
					ExchangeViewIds.getPercentTextId(appContext), "0%");
			contentView.setTextViewText(
					ExchangeViewIds.getTitleTextId(appContext), contentTitle);
			contentView.setTextViewText(
					ExchangeViewIds.getContentTextId(appContext), contentText);
			contentView.setImageViewResource(
					ExchangeViewIds.getIconViewId(appContext), iconRes);

			notification.contentView = contentView;

			// clicking the notification opens the caller's activity
			Intent intent = new Intent();
			// The intent targets the context's own class, so tapping the notification resolves
			// only when that context is an Activity of this package.
			intent.setClassName(appContext.getPackageName(), appContext
					.getClass().getName());

			PendingIntent contentIntent = PendingIntent.getActivity(
					appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.contentIntent = contentIntent;

			notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

	}


	/**
	 * 下载到system disk或者 SD card
	 * 
	 * @param toSdcard
	 *            true to save on the SD card, false for the app's files dir
	 */
	void download(boolean toSdcard) {

		// Runs on the install thread. The notification is posted only after the connection opens,
		// so a failed connect leaves nothing to cancel.
		File file;
		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection connection = null;
		
		try {

			URL url = new URL(downloadUrl);

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			// Only connecting is bounded, to 5 seconds. Reads use the connection's default
			// timeout.
			connection.setConnectTimeout(5 * 1000);
			connection.connect();
			in = connection.getInputStream();

			// fire notification
			notificationManager.notify(0, notification);

			// A timestamped name gives every download a new file. A non-null name also tells the
			// catch block that the notification was posted and a file may exist.
			apkFileName = System.currentTimeMillis() + ".apk";

			// create the out
			if (toSdcard) {
				file = new File(downloadDir, apkFileName);
				out = new FileOutputStream(file);
			} else {
				// downloadDir is replaced with the internal files dir, so the cleanup code looks
				// in the same place the file was written.
				downloadDir = appContext.getFilesDir().getAbsolutePath();
				out = appContext.openFileOutput(apkFileName,
						Context.MODE_WORLD_READABLE);
			}

			// download
			byte[] bytes = new byte[1024 * 4];
			int downloadedLength = 0;

			// This is the Content-Length header, or -1 when the server omits it.
			int bytesum = connection.getContentLength();

			Log.i(ExchangeConstants.LOG_TAG,"httplenth:" + String.valueOf(bytesum));
			
			int downLoadMarks = 0;
			int i = 0;
			while ((i = in.read(bytes)) > 0) {
				out.write(bytes, 0, i);
				downloadedLength += i;

				// Runs on the first chunk and then every progressStep-th chunk. With a 4 KB buffer
				// and step 50, that is about every 200 KB, or less often when reads return short
				// chunks.
				if (downLoadMarks++ % progressStep == 0) {
					// stop when the network is gone
					if (!isNetworkAvailable()) {
						success = false;
						break;
					}
					// download progress
					int progress = (int) (downloadedLength * 100.0F / bytesum);

					notification.contentView.setProgressBar(
							ExchangeViewIds.getProgressBarId(appContext), 100, progress, false);

					notification.contentView.setTextViewText(
							ExchangeViewIds.getPercentTextId(appContext),
							String.valueOf(progress) + "%");

					notificationManager.notify(0, notification);
				}
			}

			in.close();
			out.close();

			// install
			if (success == false) {
				notificationManager.cancel(0);
			} else {
				notificationManager.cancel(0);
				handler.sendEmptyMessage(0);

			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			// a download that broke off takes its notification and its partial file with it
			if (apkFileName != null) {
				notificationManager.cancel(0);
				new File(downloadDir, apkFileName).delete();
			}
		} finally {
			// Releases the streams and the connection on every path, including an exception before
			// the loop.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			if (connection != null)
				connection.disconnect();
		}

	}


	/**
	 * Checks if the the environment is ready to make the downloading, such as
	 * SD and the network<br/>
	 */
	private void checkEnvironment() {
		// The network is checked first, so an offline device reports EnviromentError even when the
		// SD card is missing.
		if (!isNetworkAvailable()) {
			Toast.makeText(appContext, getErrorMessage(), 3).show();
			errorState = DownloadStatus.EnviromentError;
		} else if (!isSdcardMounted()) {
			errorState = DownloadStatus.SdcardError;
		} else {
			errorState = DownloadStatus.None;
		}
	}

	/**
	 * ensure the dir exist
	 * 
	 * @param dir
	 *            dir name
	 */
	private void ensureDirectory(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * check the network's availablity
	 */
	private boolean isNetworkAvailable() {
		// Also polled inside the download loop, where false aborts the transfer.
		boolean result = true;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			result = activeNetInfo != null ? activeNetInfo
					.isConnectedOrConnecting() : false;
		} catch (Exception e) {
			// do nothing, when you cant determine whether the network availabe
			// or not, just set true
		}
		return result;
	}

	/**
	 * check the SD env is available
	 */
	private boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * to get the error message
	 * 
	 * @return error mesage s
	 */
	private String getErrorMessage() {
		String result = appContext.getResources().getConfiguration().locale
				.toString();
		// Only the exact locale zh_CN gets the Chinese text. zh, zh_TW and all other locales get
		// English.
		return result.equals("zh_CN") ? networkErrorMessageZh
					: networkErrorMessage;
	}

	/**
	 * Maps downloadType to an icon style: 4, 5 and 7 give 3, and every other value, including
	 * unknown ones, gives 2.
	 */
	public int getIconStyle(Context c) {
		int imageId;
		switch (downloadType) {

		case 0:
		case 1:
			imageId = 2;
			break;
		case 2:
		case 3:
			imageId = 2;
			break;
		case 4:
		case 5:
			imageId = 3;
			break;
		case 6:
			imageId = 2;
			break;
		case 7:
			imageId = 3;
			break;
		case 8:
			imageId = 2;
			break;
		case 9:
			imageId = 2;
			break;
		default:
			imageId = 2;
			break;

		}
		return imageId;
	}

	/**
	 * Requires setup to have succeeded, because notification is null otherwise. The change shows
	 * on the next notify.
	 */
	public void setIcon(int resource) {
		iconRes = resource;
		notification.icon = iconRes;
		notification.contentView.setImageViewResource(
				ExchangeViewIds.getIconViewId(appContext),
				iconRes);
	}

	/**
	 * Writes into the title view, not the percentage view.
	 */
	public void setProgressText(String text) {
		notification.contentView.setTextViewText(
				ExchangeViewIds.getTitleTextId(appContext),
				text);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Launches the download thread only when setup succeeded. On failure it releases the static
	 * lock so a later download can start.
	 */
	public void start() {

		if (success) {

			// ensure the directory
			ensureDirectory(downloadDir);

			// invode install thread
			InstallThread installThread = new InstallThread(this);
			installThread.start();

		} else {
			isDownloading = false;
		}

	}

	public void setDownloadDir(String dir) {
		this.downloadDir = dir;
	}

}
