package com.brarelix.sdk.notify.activity;

import com.brarelix.sdk.base.sys.DownloadTask;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.notify.task.TaskScheduler;

/**
 * 下载页启动的下载任务，状态通过推送的统计任务上报
 */
public class NotifyTaskService extends DownloadTask {

	@Override
	protected final void reportStat(TaskItem task) {
		// Stats go through the push scheduler, so they are sent now or saved under its key.
		TaskScheduler.enqueueTask(context, task);
	}
}
