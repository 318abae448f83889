/*
 * Stores a task in the task store under the list key wallsdktasklist so it can be sent later;
 * LoadListThread reads the same key back after a successful fetch.
 */
package com.brarelix.sdk.wall.task;

import android.content.Context;

import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskStore;

/**
 * 任务队列处理类
 * 
 */
public final class TaskListRunner {

	/**
	 * 添加任务到执行队列
	 * 
	 * @param context
	 * @param task 
	 */
	public static final synchronized void addTask(Context context, TaskItem task) {
		// The method is synchronized on the class, so concurrent callers add to the list one at a
		// time.
		TaskStore.addTask(context, task, "wallsdktasklist");
	}
}
