package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.notify.data.AdPushRequest;

/**
 * 推送的统计任务：联网时立即发送，发送失败或没有网络时保存
 */
public final class TaskScheduler {

	/**
	 * 任务的参数前加上推送请求参数后保存在任务中，保存的任务重发时直接使用task.params
	 * 
	 * @param context
	 * @param task
	 */
	public static final void enqueueTask(final Context context, final TaskItem task) {
		// Prefixes on every call, so a task must pass through here only once or its params get the
		// push params twice.
		task.params = AdPushRequest.buildParams(context).append(task.params).toString();
		if (FtNetInfo.isNetworkAvailable(context)) {
			// One thread per task keeps the request off the caller's thread.
			new Thread() {
				@Override
				public final void run() {
					if (!TaskProcessor.processTask(context, task, task.params)) {
						com.brarelix.sdk.base.task.TaskStore.addTask(context, task, TaskStore.KEY);
					}
				}
			}.start();
		} else {
			// Offline tasks are saved without an attempt, their state unchanged, so they are kept.
			com.brarelix.sdk.base.task.TaskStore.addTask(context, task, TaskStore.KEY);
		}
	}
}
