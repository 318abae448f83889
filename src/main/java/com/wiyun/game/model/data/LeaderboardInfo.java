package com.wiyun.game.model.data;

import org.json.JSONObject;

/**
 * A leaderboard of the game, as the app's config lists it. A unique board keeps one best score a
 * player, which is also kept locally.
 */
public class LeaderboardInfo {
	private String id;
	private boolean unique;

	public LeaderboardInfo(JSONObject json) {
		id = json.optString("id");
		unique = json.optBoolean("unique");
	}

	public String getId() {
		return id;
	}

	public boolean isUnique() {
		return unique;
	}
}
