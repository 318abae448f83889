package com.wiyun.game.model.data;

import org.json.JSONObject;

/**
 * An achievement of the game, as the app's config lists it.
 */
public class AchievementInfo {
	private String id;
	private String name;
	private String iconUrl;

	public AchievementInfo(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		iconUrl = json.optString("icon_url", null);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
