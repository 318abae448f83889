package com.wiyun.game.model.entity;

import org.json.JSONObject;

/**
 * The answer to a login: the session key and the account it opens.
 */
public class AccountInfo {
	private String sessionKey;
	private String userId;
	private String userName;
	private String avatarUrl;
	private int honor;
	private int appCount;
	private int friendCount;
	private int experience;
	private boolean female;
	private long createdAt;
	private int coins;
	private int rank;

	public AccountInfo(JSONObject json) {
		sessionKey = json.optString("session_key", null);
		userId = json.optString("user_id", null);
		userName = json.optString("username", null);
		avatarUrl = json.optString("avatar_url", null);
		honor = json.optInt("honor");
		appCount = json.optInt("app_count");
		friendCount = json.optInt("friend_count");
		experience = json.optInt("experience");
		female = json.optBoolean("female");
		createdAt = json.optLong("created_at");
		coins = json.optInt("coins");
		rank = json.optInt("rank");
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getHonor() {
		return honor;
	}

	public int getAppCount() {
		return appCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public int getExperience() {
		return experience;
	}

	public boolean isFemale() {
		return female;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public int getCoins() {
		return coins;
	}

	public int getRank() {
		return rank;
	}
}
