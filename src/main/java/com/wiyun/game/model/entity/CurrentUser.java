package com.wiyun.game.model.entity;

import org.json.JSONObject;

/**
 * A player as the game server describes one: the account, its counts of pending things and where
 * the player was last seen.
 */
public class CurrentUser {
	private String id;
	private String name;
	private String avatarUrl;
	private String title;
	private int honor;
	private int appCount;
	private int friendCount;
	private int status;
	private int rank;
	private int coins;
	private int experience;
	private boolean female;
	private long createdAt;
	private int pendingFriendCount;
	private int pendingSharingCount;
	private int unreadMessageCount;
	private int pendingChallengeCount;
	private int appPendingChallengeCount;
	private int noticeCount;
	private double latitude;
	private double longitude;

	public CurrentUser() {
	}

	public CurrentUser(JSONObject json) {
		id = json.optString("user_id", null);
		name = json.optString("username", null);
		avatarUrl = json.optString("avatar_url", null);
		title = json.optString("title", null);
		honor = json.optInt("honor");
		appCount = json.optInt("app_count");
		friendCount = json.optInt("friend_count");
		status = json.optInt("status");
		rank = json.optInt("rank");
		coins = json.optInt("coins");
		experience = json.optInt("experience");
		female = json.optBoolean("female");
		createdAt = json.optLong("created_at");
		pendingFriendCount = json.optInt("pending_friend_count");
		pendingSharingCount = json.optInt("pending_sharing_count");
		unreadMessageCount = json.optInt("unread_message_count");
		pendingChallengeCount = json.optInt("pending_challenge_count");
		appPendingChallengeCount = json.optInt("app_pending_challenge_count");
		noticeCount = json.optInt("notice_count");
		latitude = json.optDouble("latitude");
		longitude = json.optDouble("longitude");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getHonor() {
		return honor;
	}

	public void setHonor(int honor) {
		this.honor = honor;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public boolean isFemale() {
		return female;
	}

	public void setFemale(boolean female) {
		this.female = female;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public int getPendingFriendCount() {
		return pendingFriendCount;
	}

	public void setPendingFriendCount(int pendingFriendCount) {
		this.pendingFriendCount = pendingFriendCount;
	}

	public int getPendingSharingCount() {
		return pendingSharingCount;
	}

	public void setPendingSharingCount(int pendingSharingCount) {
		this.pendingSharingCount = pendingSharingCount;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public int getPendingChallengeCount() {
		return pendingChallengeCount;
	}

	public void setPendingChallengeCount(int pendingChallengeCount) {
		this.pendingChallengeCount = pendingChallengeCount;
	}

	public int getAppPendingChallengeCount() {
		return appPendingChallengeCount;
	}

	public void setAppPendingChallengeCount(int appPendingChallengeCount) {
		this.appPendingChallengeCount = appPendingChallengeCount;
	}

	public int getNoticeCount() {
		return noticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
