package com.brarelix.sdk.base.task;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * Sends a task: POSTs the params to its URL; an answered request marks the task done.
 */
public final class TaskProcessor {

	private static final String TAG = TaskProcessor.class.getSimpleName();

	public static final boolean processTask(Context context, TaskItem task, String params) {
		if (task == null) {
			return false;
		}
		// 没有地址的任务无需发送
		if (StringUtils.isEmpty(task.url) || FtHttp.getPostString(context, task.url, params) != null) {
			task.state = TaskItem.STATE_DONE;
			return true;
		}
		SdkLog.info(TAG, "task failed:" + task.url);
		return false;
	}
}
