/*
 * Base for background tasks that fetch an APK, show download progress in a notification, hand the
 * file to the system installer and then wait for the installed package to launch. FtService calls
 * init with the start Bundle, then start, which spawns a DownloadThread. That thread fills
 * apkFileName, notificationId and notification, and drives this object through the
 * FtHttpDownProgressListener callbacks. onDownFinished registers a PackageInstallReceiver and
 * schedules a 120-second TimeoutTimerTask; the open outcome, an open failure or the timeout then
 * calls notifyFinished, and the service responds with stop, which unregisters the receiver and
 * cancels the timer. Subclasses supply only reportStat.
 */
package com.brarelix.sdk.base.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttpDownProgressListener;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;
import java.util.Timer;

public abstract class DownloadTask extends FtTask implements FtHttpDownProgressListener, PackageOpenListener {

	/**
	 * Package-private so DownloadThread logs under the same tag.
	 */
	static final String TAG = DownloadTask.class.getSimpleName();
	
	/**
	 * lastPercent is the progress step (0 to 50 while the length is within the total) at which the
	 * notification was last redrawn; lastProgressTime is the time in ms of the last update that
	 * passed the one-second gate.
	 */
	private int lastPercent = 0;
	private long lastProgressTime = 0;
	
	/**
	 * Created only in onDownFinished; it is null before that and is set back to null by stop.
	 */
	private Timer timer;
	
	/**
	 * Byte counts from the downloader; totalLength stays 0 until onTotalLengthGet runs.
	 */
	private int downloadedLength;
	private int totalLength;
	
	/**
	 * These fields are package-private because DownloadThread reads url, pkgName, title and
	 * context, and writes apkFileName, notificationId and notification.
	 */
	String pkgName;
	String apkFileName;
	String url;
	String title;
	/**
	 * notificationId belongs to the progress notification taken from NotificationIdGenerator;
	 * notifyId is a separate id read from the Bundle and cancelled once the package opens or fails
	 * to open.
	 */
	int notificationId;
	Notification notification;
	private int notifyId;
	protected Context context;
	
	/**
	 * Non-null only after onDownFinished, which is why stop checks it before unregistering.
	 */
	private PackageInstallReceiver packageReceiver;
	
	/**
	 * Read from the Bundle and passed as the second TaskItem argument of every status report.
	 */
	private String clickStat;
	
	protected abstract void reportStat(TaskItem taskItem);
	
	/**
	 * 取消一个普通的通知
	 * 
	 * @param notiId
	 */
	private void cancelNotification(int notiId) {
		// Ids of zero or less are skipped, so a Bundle without "downloadnotiid" (Bundle.getInt
		// yields 0) cancels nothing.
		if (notiId > 0) {
			Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (service != null) {
				if (service instanceof NotificationManager) {
					NotificationManager m = (NotificationManager) service;
					m.cancel(notiId);
				}
			}
		}
	}

	/**
	 * Wraps a status id in a TaskItem, using StringUtils for the status text, and hands it to the
	 * subclass.
	 */
	private void reportStatus(int statusId) {
		reportStat(new TaskItem("", clickStat, StringUtils.getStatusText(statusId), 0));
	}
	
	/**
	 * 取消下载中的通知
	 */
	final void cancelDownloadNotification() {
		// Unlike cancelNotification, this method does no positive-id check before cancelling.
		Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (service != null) {
			if (service instanceof NotificationManager) {
				NotificationManager m = (NotificationManager) service;
				m.cancel(notificationId);
			}
		}
	}
	
	@Override
	public final void onPackageOpened(String packageName) {
		Log.v(TAG, "openSuccess");
		// Only the package this task waits for reports status 7 and finishes the task; any other
		// name only leads to the cancel below.
		if (StringUtils.isNotEmpty(packageName) && packageName.equals(pkgName)) {
			reportStatus(7);
			this.notifyFinished();
		}
		cancelNotification(notifyId);
	}
	
	@Override
	public final void onPackageOpenFailed(String packageName) {
		Log.v(TAG, "openFailed");
		// Same match as onPackageOpened, but no status is reported.
		if (StringUtils.isNotEmpty(packageName) && packageName.equals(pkgName)) {
			this.notifyFinished();
		}
		cancelNotification(notifyId);
	}
	
	/**
	 * 更新进度条通知
	 */
	private void updateProgressNotification() {
		Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The progress bar view is looked up by name; an id of 0 means the resource is absent, and
		// nothing is redrawn.
		int progressId = StringUtils.getResId(context, "", "ft_panel_down_progress");
		
		if (progressId == 0) {
		} else {
			if (service == null) {
			} else {
				if (service instanceof NotificationManager) {
					NotificationManager m = (NotificationManager) service;
					// Both stay null when DownloadThread posted no notification (a resource is
					// missing or no NotificationManager was available), so progress is then not
					// shown.
					if (notification == null || notification.contentView == null) {
					} else {
						// Clearing defaults stops each re-post from replaying the sound that
						// DownloadThread may have set.
						notification.defaults = 0;

						// 已下载长度超过总长度时显示为不确定进度
						if (downloadedLength <= totalLength) {
							notification.contentView.setProgressBar(progressId, totalLength, downloadedLength, false);
						} else {
							notification.contentView.setProgressBar(progressId, totalLength, downloadedLength, true);
						}
						// Posting again under the same notificationId replaces the existing
						// notification in place instead of adding a new one.
						m.notify(notificationId, notification);
					}
				}
			}
		}
	}
	
	// ---------------------------------------------
	//   实现{@code FtHttpDownProgressListener}接口
	// ---------------------------------------------
	@Override
	public void onDownFinished() {
		Log.v(TAG, "onDownFinished");
		// cancel download notification
		cancelDownloadNotification();
		
		// Rebuilds the path from the same "apk" directory and apkFileName that DownloadThread
		// passed to the downloader, so it names the file that was just written.
		String filePath = StringUtils.joinPath(context.getDir("apk", Context.MODE_WORLD_READABLE).getPath(), File.separator, apkFileName);
		// the package sits in the app's own folder, which other apps cannot write; the installer reads it
		new File(filePath).setReadable(true, false);
		// The receiver is registered before the installer is launched, so the PACKAGE_ADDED
		// broadcast cannot arrive before anyone is listening.
		packageReceiver = new PackageInstallReceiver();
		packageReceiver.addPendingPackage(pkgName);
		packageReceiver.setListener(this);
		context.registerReceiver(packageReceiver, PackageInstallReceiver.createIntentFilter());
		FtPkgHelper.installPkg(context, filePath);
		// If nothing happens within 120 s, TimeoutTimerTask calls notifyFinished, so the service
		// can still stop; stop cancels this timer.
		timer = new Timer();
		timer.schedule(new TimeoutTimerTask(this), 120000);
		// Status 8 is reported once the installer screen has been requested.
		reportStatus(8);
	}
	
	@Override
	public void onDownProgressChanged(int downLength) {
		Log.v(TAG, "onDownProgressChanged:" + downLength);
		// The value is stored on every call, even when the redraw is skipped, so the next redraw
		// shows the latest count.
		this.downloadedLength = downLength;
		// 当前时间跟lastTime比较间隔，超过1秒钟更新一次进度条
		if ((System.currentTimeMillis() - lastProgressTime) <= 1000) {
		} else {
			// The gate lets at most one redraw check through per second, however often the
			// downloader calls in.
			lastProgressTime = System.currentTimeMillis();
			if (downloadedLength <= totalLength) {
				// The cast to long keeps downloadedLength*50 from overflowing int. For example,
				// with total 1,000,000 and downloaded 300,000 the step is 15,000,000/1,000,000 =
				// 15, and a redraw happens only if 15 differs from lastPercent.
				int per = (int) ((long) downloadedLength * 50 / totalLength);
				if (per != lastPercent) {
					lastPercent = per;
					updateProgressNotification();
				}
			} else {
				// Same calculation when the download has grown past the total; the step then
				// exceeds 50 and the redraw shows the indeterminate bar.
				int per = (int) ((long) downloadedLength * 50 / totalLength);
				if (per != lastPercent) {
					lastPercent = per;
					updateProgressNotification();
				}
			}
		}
	}
	
	@Override
	public void onTotalLengthGet(int length) {
		Log.v(TAG, "onTotalLengthGet:" + length);
		totalLength = length;
		// Sets the bar's maximum right away; until this call totalLength is 0.
		updateProgressNotification();
	}
	
	@Override
	public final void start() {
		Log.v(TAG, "start");
		// The download runs on its own thread, so start returns at once.
		new DownloadThread(this).start();
	}

	@Override
	public final void stop() {
		// stop can run before onDownFinished, when no receiver has been registered yet.
		if(context != null && packageReceiver != null) {
			context.unregisterReceiver(packageReceiver);
		}
		
		if(timer != null) {
			// Cancelling and purging drops the pending timeout, so it cannot call notifyFinished
			// after stop.
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		SdkLog.verbose(TAG, "destroy");
	}
	
	@Override
	public final void init(Context context, Bundle bundle) {
		// FtService passes its application context here.
		this.context = context;
		
		// Without a Bundle every field stays null, and DownloadThread then finishes the task
		// without downloading.
		if(bundle != null) {
			clickStat = bundle.getString("downloadclickstat");
			title = bundle.getString("downloadtitle");
			url = bundle.getString("downloadurl");
			pkgName = bundle.getString("downloadpkgname");
			notifyId = bundle.getInt("downloadnotiid");
		}
	}
}
