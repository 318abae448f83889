/*
 * Holds process-wide achievement and leaderboard lists in static fields. The setters replace each
 * list as a whole, and lookups search it linearly by id. When no list has been set, lookups return
 * null and the leaderboard count is 0.
 */
package com.wiyun.game;

import com.wiyun.game.model.data.AchievementInfo;
import com.wiyun.game.model.data.LeaderboardInfo;

import java.util.List;

class GameDataCache {
    static List<AchievementInfo> achievements = null;
    
    static AchievementInfo findAchievement(String id) {
        if (achievements != null) {
            for (AchievementInfo achievement : achievements) {
                // When ids repeat, the first match in list order wins.
                if (achievement.getId().equals(id)) {
                    return achievement;
                }
            }
        }
        
        return null;
    }
    
    static void setAchievements(List<AchievementInfo> value) {
        achievements = value;
    }
    
    static boolean hasAchievements() {
        // An empty list counts the same as no list.
        return achievements != null && !achievements.isEmpty();
    }

    static List<LeaderboardInfo> leaderboards = null;

    static int getLeaderboardCount() {
        return leaderboards == null ? 0 : leaderboards.size();
    }

    static LeaderboardInfo findLeaderboard(String id) {
        if (leaderboards != null) {
            for (LeaderboardInfo lb : leaderboards) {
                if (lb.getId().equals(id)) {
                    return lb;
                }
            }
        }

        return null;
    }

    static void setLeaderboards(List<LeaderboardInfo> value) {
        // Stores the given list itself, so later changes to it by the caller show through the
        // lookups.
        leaderboards = value;
    }
}
