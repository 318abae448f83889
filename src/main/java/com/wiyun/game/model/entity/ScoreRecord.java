package com.wiyun.game.model.entity;

import org.json.JSONObject;

/**
 * A score on a leaderboard as the game server lists it: its player, its rank and where it was made.
 */
public class ScoreRecord {
	private String userId;
	private String username;
	private String avatarUrl;
	private boolean female;
	private int score;
	private int rank;
	private double latitude;
	private double longitude;

	public ScoreRecord(JSONObject json) {
		userId = json.optString("user_id", null);
		username = json.optString("username", null);
		avatarUrl = json.optString("avatar_url", null);
		female = json.optBoolean("female");
		score = json.optInt("score");
		rank = json.optInt("rank");
		latitude = json.optDouble("latitude");
		longitude = json.optDouble("longitude");
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public boolean isFemale() {
		return female;
	}

	public int getScore() {
		return score;
	}

	public int getRank() {
		return rank;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
