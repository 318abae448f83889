package com.wiyun.game.model.data;

import org.json.JSONObject;

/**
 * An achievement of the game, as the app's config lists it.
 */
public class AchievementInfo {
	private String id;

	public AchievementInfo(JSONObject json) {
		id = json.optString("id");
	}

	public String getId() {
		return id;
	}
}
