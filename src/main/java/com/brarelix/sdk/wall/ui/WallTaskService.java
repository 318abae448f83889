/*
 * Download service for the wall; every stat task it reports goes through TaskStarter, so it is
 * stored for later when the network is down.
 */
package com.brarelix.sdk.wall.ui;

import com.brarelix.sdk.base.sys.DownloadTask;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.wall.task.TaskStarter;

public class WallTaskService extends DownloadTask {

	@Override
	protected final void reportStat(TaskItem task) {
		TaskStarter.execute(context, task);
	}
	
}
