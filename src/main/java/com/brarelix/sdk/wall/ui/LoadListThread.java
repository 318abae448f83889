/*
 * Background thread that fetches the ad list by POST and parses it into the wall view. When the
 * response is non-null, it resends the queued tasks together with any tasks the server sent. At
 * the end it always posts message 111, so the UI hides the spinner and starts icon loading even
 * when the fetch failed.
 */
package com.brarelix.sdk.wall.ui;

import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskStore;
import com.brarelix.sdk.wall.ad.AdRequest;
import com.brarelix.sdk.wall.ad.AdResponse;
import com.brarelix.sdk.wall.task.TaskStarter;

import java.util.ArrayList;

final class LoadListThread extends Thread {
	private WallListView owner;

	LoadListThread(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AdRequest request = new AdRequest();
		String response = FtHttp.getPostString(owner.getContext(), AdRequest.getRequestUrl(), request
				.getAdPositionParams(owner.getContext()).toString());

		AdResponse data = AdResponse.parse(owner.getContext(), response);
		// This runs even when parsing gives null, which replaces any earlier data with null.
		owner.setWallData(data);

		// 联网成功时重发保存的任务，并执行服务器下发的任务
		if (response != null) {
			// Tasks that fail again are stored once more by TaskStarter when offline or by
			// TaskThread when processing fails.
			ArrayList tasks = TaskStore.popTasks(owner.getContext(), "wallsdktasklist");
			if (data != null) {
				tasks.addAll(data.getTasks());
			}
			for (int i = 0; i < tasks.size(); i++) {
				TaskStarter.execute(owner.getContext(), (TaskItem) tasks.get(i));
			}
		}

		if (owner.uiHandler != null) {
			owner.uiHandler.sendEmptyMessage(111);
		}
	}
}
