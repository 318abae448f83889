/*
 * Sends a task on a new background thread when the network is available; otherwise it stores the
 * task in the wall's queue to be retried after the next successful list fetch.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.task.TaskItem;

/**
 * 任务启动管理类
 * 
 */
public final class TaskStarter {

	/**
	 * 执行任务
	 * 
	 * @param context
	 * @param task
	 */
	public static final void execute(Context context, TaskItem task) {
		if (FtNetInfo.isNetworkAvailable(context)) {
			new TaskThread(context, task).start();
		} else {
			TaskListRunner.addTask(context, task);
		}
	}
}
