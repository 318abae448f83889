package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Puts a downloaded portrait on the user map's point of its player.
 */
class UserMapImageReceiver extends BroadcastReceiver {
	final UserMap map;

	UserMapImageReceiver(UserMap map) {
		this.map = map;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.wiyun.game.IMAGE_DOWNLOADED".equals(intent.getAction())) {
			final String id = intent.getStringExtra("image_id");
			// Only player portraits (prefix "p_") are handled. Other downloads and a missing id
			// are ignored.
			if (id != null && "p_".equals(WiYunHelper.getIdPrefix(id))) {
				map.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						map.applyPortrait(WiYunHelper.loadImage(null, false, id, null), id);
						// The map view is redrawn so the new portrait shows.
						map.findViewById(ResourceLookup.getViewId("wy_mapview")).invalidate();
					}
				});
			}
		}
	}
}
