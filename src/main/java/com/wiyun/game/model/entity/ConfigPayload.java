package com.wiyun.game.model.entity;

import com.wiyun.game.model.data.AchievementInfo;
import com.wiyun.game.model.data.LeaderboardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's config from the game server: its achievements and leaderboards and how it asks the
 * player to log in.
 */
public class ConfigPayload {
	private List<AchievementInfo> achievements = new ArrayList<AchievementInfo>();
	private List<LeaderboardInfo> leaderboards = new ArrayList<LeaderboardInfo>();
	private boolean loginPromptEnabled;
	private boolean forceLogin;

	public ConfigPayload(JSONObject json) {
		JSONArray list = json.optJSONArray("achievements");
		for (int i = 0; list != null && i < list.length(); i++) {
			achievements.add(new AchievementInfo(list.optJSONObject(i)));
		}
		list = json.optJSONArray("leaderboards");
		for (int i = 0; list != null && i < list.length(); i++) {
			leaderboards.add(new LeaderboardInfo(list.optJSONObject(i)));
		}
		loginPromptEnabled = json.optBoolean("login_prompt");
		forceLogin = json.optBoolean("force_login");
	}

	public List<AchievementInfo> getAchievements() {
		return achievements;
	}

	public List<LeaderboardInfo> getLeaderboards() {
		return leaderboards;
	}

	public boolean isLoginPromptEnabled() {
		return loginPromptEnabled;
	}

	public boolean isForceLogin() {
		return forceLogin;
	}
}
