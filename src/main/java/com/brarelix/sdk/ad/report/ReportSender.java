/*
 * Sends a report task on a new background thread when the network is available. Otherwise it adds
 * the task to the pending task queue.
 */
package com.brarelix.sdk.ad.report;

import android.content.Context;

import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.notify.task.PendingTaskQueue;

public final class ReportSender {
    
    public static final void sendReport(final Context context, final TaskItem data, final String publisherId) {
        if (FtNetInfo.isNetworkAvailable(context)) {
            // Each report gets its own new thread.
            new ReportThread(context, data, publisherId).start();
        } else {
            PendingTaskQueue.add(context, data);
        }
    }

}
