/*
 * Background thread that sends one task and stores it in the queue again if processing fails.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.wall.ad.AdRequest;

final class TaskThread extends Thread {

	private final Context context;

	private final TaskItem task;

	TaskThread(Context context, TaskItem task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public final void run() {
		// The common request params built from the context come first, and the task's own params
		// are appended after them.
		String params = AdRequest.buildParams(context).append(task.params)
				.toString();

		if (!TaskProcessor.processTask(context, task, params)) {
			// 失败处理（保存任务）
			TaskListRunner.addTask(context, task);
		}
	}
}
