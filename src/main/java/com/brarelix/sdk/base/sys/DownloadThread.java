/*
 * Worker thread for one DownloadTask. It derives the APK file name from the URL, posts an ongoing
 * notification that the task later updates, then calls FtHttp.downloadDataToFile with the task as
 * progress listener. A false return cancels the notification and finishes the task. A blank URL or
 * empty package name finishes the task at once. Results go straight into the task's
 * package-private fields.
 */
package com.brarelix.sdk.base.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;

final class DownloadThread extends Thread {

	private DownloadTask task;
	
	DownloadThread(DownloadTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public final void run() {
		if(StringUtils.isNotBlank(task.url) && StringUtils.isNotEmpty(task.pkgName)) {
			// generate apk file name
			task.apkFileName = null;
			SdkLog.verbose(DownloadTask.TAG, "getApkName");
			if (!StringUtils.isNotBlank(task.url)) {
			} else {
				String[] pathArr = task.url.split("/");
				if (pathArr == null || pathArr.length == 0) {
				} else {
					String apkName = "ftad" + pathArr[pathArr.length - 1];
					apkName = apkName.toLowerCase();
					if (apkName.indexOf('.') == -1) {
					} else {
						if (apkName.endsWith("apk")) {
							task.apkFileName = apkName;
						}
					}
				}
			}
			if (StringUtils.isEmpty(task.apkFileName)) {
				task.apkFileName = StringUtils.concat(task.pkgName, ".apk");
			}
			
			Object service = task.context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Layout and views are found by resource name; if any id is 0 no notification is
			// posted, notification stays null, and DownloadTask skips its progress redraws.
			int layoutId = StringUtils.getResId(task.context, "layout", "ftnotification");
			int iconId = StringUtils.getResId(task.context, "", "ft_panel_icon");
			int progressId = StringUtils.getResId(task.context, "", "");
			int titleId = StringUtils.getResId(task.context, "", "ft_panel_down_title");
			
			if (layoutId == 0 || iconId == 0 || progressId == 0 || titleId == 0) {
			} else {
				if (service == null) {
				} else {
					if (service instanceof NotificationManager) {
						NotificationManager m = (NotificationManager) service;
						
						// The id comes from a persisted counter, so each download gets its own
						// notification.
						task.notificationId = NotificationIdGenerator.nextNotificationId(task.context);
						task.notification = new Notification(AppInfo.getNotificationIcon(task.context), task.title, System.currentTimeMillis());
						if (AppInfo.isNotificationSoundOn()) {
							task.notification.defaults = Notification.DEFAULT_SOUND;
						}
						// The ongoing flag keeps the user from swiping the notification away
						// during the download.
						task.notification.flags |= Notification.FLAG_ONGOING_EVENT;
						
						// 点击通知时启动FtService
						Intent intent = new Intent(task.context, FtService.class);
						// Using notificationId as the request code keeps each download's
						// PendingIntent distinct; FLAG_CANCEL_CURRENT replaces any earlier one
						// with the same code.
						task.notification.contentIntent = PendingIntent.getService(task.context, task.notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
						
						RemoteViews rvs = new RemoteViews(AppInfo.getPackageName(task.context), layoutId);
						
						// 隐藏图标
						rvs.setViewVisibility(iconId, View.GONE);
							
						// 隐藏进度条
						rvs.setViewVisibility(progressId, View.GONE);
						
						// 增加标题
						rvs.setTextViewText(titleId, StringUtils.concat("", task.title));
						
						// DownloadTask.updateProgressNotification later changes the progress bar
						// inside this same RemoteViews and re-posts it.
						task.notification.contentView = rvs;
						m.notify(task.notificationId, task.notification);
					}
				}
			}
			
			// Downloads into the app's private "apk" directory; onDownFinished rebuilds the same
			// path to install the file.
			if(FtHttp.downloadDataToFile(task.context, task.url, task.context.getDir("apk", Context.MODE_WORLD_READABLE).getPath(), task.apkFileName, task)) {
			} else {
				task.cancelDownloadNotification();
				task.notifyFinished();
			}
		} else {
			task.notifyFinished();
		}
	}

}
