/*
 * Routes the Home activity's broadcasts by action string. The actions can reset the API dispatcher
 * and game state, close the activity, reload the web view, pass a downloaded blob to the activity,
 * or refresh pictures after an image download. For image downloads, the id prefix chooses the
 * work: "ach_" refreshes the achievement list and "p_" refreshes the user panel.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.wiyun.game.api.ApiDispatcher;

/**
 * Broadcast receiver for the Home activity.
 */
class HomeReceiver extends BroadcastReceiver {

	/**
	 * The activity whose fields and methods every action works on.
	 */
	final Home home;

	HomeReceiver(Home home) {
		this.home = home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Reset clears the dispatcher and WiGame before the activity closes.
		if ("com.wiyun.game.RESET".equals(action)) {
			ApiDispatcher.getInstance().reset();
			WiGame.reset();
			home.finish();
		} else if ("com.wiyun.game.EXIT".equals(action)) {
			home.finish();
		} else if ("com.wiyun.game.RELOAD".equals(action)) {
			// prepareReload runs before either the reload or the load.
			home.prepareReload();
			final String url = intent
					.getStringExtra("url");
			// A missing or empty url reloads the current page.
			if (TextUtils.isEmpty(url)) {
				home.webView.reload();
			} else {
				home.webView.loadUrl(url);
			}
		} else if ("com.wiyun.game.CACHE_CLEARED".equals(action)) {
			home.webView.reload();
		} else if ("com.wiyun.game.BLOB_DOWNLOADED".equals(action)) {
			// The bytes are stored on the activity before onBlobReceived is called, so the
			// callback can read them.
			home.blob = intent.getByteArrayExtra("blob");
			home.onBlobReceived();
		} else if ("com.wiyun.game.IMAGE_DOWNLOADED".equals(action)) {
			final String id = intent
					.getStringExtra("image_id");
			final String type = WiYunHelper.getIdPrefix(id);
			if ("ach_".equals(type)) {
				// The adapter work happens on the UI thread because it changes list views.
				home.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (home.listViews != null && home.listViews.length > 0) {
							// Uses the adapter of the last entry in listViews.
							final BaseAdapter adapter = (BaseAdapter) home.listViews[home.listViews.length - 1]
									.getAdapter();
							if (adapter != null) {
								// Removes and recycles the cached icon for this id before the
								// adapter redraws.
								Bitmap bitmap = home.achievementIcons.remove(id);
								if (bitmap != null)
									bitmap.recycle();
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
			} else if ("p_".equals(type)) {
				final String userId = WiYunHelper.stripIdPrefix(id);
				// The panel is refreshed only when the portrait is the current user's and the
				// panel is visible.
				if (WiGame.getMyId().equals(userId)
						&& home.userPanel.getVisibility() == View.VISIBLE)
					home.refreshUserPanel();
			}
		}
	}
}
