package com.brarelix.sdk.notify.task;

import android.content.Context;

import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskStore;

/**
 * Reports that could not be sent now; the ad fetch sends them with its next request.
 */
public final class PendingTaskQueue {

	public static final boolean add(Context context, TaskItem task) {
		// A key of its own, so these tasks never mix with the push list under "notifysdktasklist".
		return TaskStore.addTask(context, task, "adsdktasklist");
	}
}
