package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.TaskItem;

import java.util.ArrayList;

/**
 * 推送的统计任务中未发送成功的，保存到下次推送请求时再发送
 */
public final class TaskStore {

	static final String KEY = "notifysdktasklist";

	/** 取出并清空保存的任务 */
	public static final ArrayList<TaskItem> loadTasks(Context context) {
		// Clears the stored list, so the caller must save back what it fails to send.
		return com.brarelix.sdk.base.task.TaskStore.popTasks(context, KEY);
	}

	/** 保存其中未完成的任务 */
	public static final boolean saveTasks(Context context, ArrayList<TaskItem> tasks) {
		// Done tasks are dropped; the rest are appended to what is stored.
		return com.brarelix.sdk.base.task.TaskStore.saveTasks(context, tasks, KEY);
	}
}
