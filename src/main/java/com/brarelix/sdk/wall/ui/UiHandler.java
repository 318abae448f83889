/*
 * Handles the two messages from the wall's worker threads: 111 after the list loads and 112 after
 * each icon loads. Both refresh the adapter and hide the progress bar. It is created in
 * WallListView.notifyShown.
 */
package com.brarelix.sdk.wall.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UiHandler extends Handler {
	private WallListView owner;

	UiHandler(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 列表数据已加载
		case 111:
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}

			// 开始图标加载线程
			new IconLoadThread(owner).start();

			if (owner.progressBar != null) {
				owner.progressBar.setVisibility(View.GONE);
			}
			break;
		// 图标已加载
		case 112:
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}

			if (owner.progressBar != null) {
				owner.progressBar.setVisibility(View.GONE);
			}
			break;
		}
	}
}
