/*
 * Background thread that processes a single report task. Its request parameters are the base ad
 * parameters for the publisher id, followed by the task's own parameters. When processing returns
 * false, the task is added to the pending queue.
 */
package com.brarelix.sdk.ad.report;

import android.content.Context;

import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.notify.task.PendingTaskQueue;

final class ReportThread extends Thread {

    private final Context context;
    private final TaskItem task;
    private final String publisherId;

    ReportThread(final Context context, final TaskItem task, final String publisherId) {
        super();
        this.context = context;
        this.task = task;
        this.publisherId = publisherId;
    }

    @Override
    public final void run() {
        // The base parameters come first and the task's params are appended after them, forming
        // one string.
        if (!TaskProcessor.processTask(context, task,
                AdRequest.buildBaseParams(context, publisherId).append(task.params).toString())) {
            PendingTaskQueue.add(context, task);
        }
    }

}
