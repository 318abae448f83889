/*
 * Receives every API result and applies it to the shared static state in WiGame before other
 * listeners see it. A login result (type 6) stores the session and user profile, then starts
 * follow-up requests. Any other result first settles its request in ApiClient; a 401 instead
 * clears the session and, for requests that need a key, triggers a new login. While event.dispatch
 * stays true, a per-type switch then updates WiGame fields, writes to LocalDatabase or posts
 * numbered messages to WiGame.handler. Some cases set dispatch to false once they have fully
 * handled the event.
 */
package com.wiyun.game;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.wiyun.game.api.ApiResult;
import com.wiyun.game.api.ResultListener;
import com.wiyun.game.model.entity.AccountInfo;
import com.wiyun.game.model.entity.ConfigPayload;
import com.wiyun.game.model.entity.CurrentUser;
import com.wiyun.game.model.entity.Friend;
import com.wiyun.game.model.entity.GameSettings;
import com.wiyun.game.model.data.LeaderboardInfo;

import java.util.ArrayList;
import java.util.List;

class ServerResponseHandler implements ResultListener {
    @Override
    public void onApiResult(ApiResult event) {
        // Results that arrive before initialisation finishes are dropped without touching any
        // state.
        if (!WiGame.initDone) return;
        // Type 6 is left out here because its settle-and-fail steps come in the login block below,
        // in a different order.
        if (event.type != 6) {
            if (event.failed) {
                if (event.statusCode == 401) {
                    // Session rejected: drop the key and log in again unless the request can complete without one
                    WiGame.setSessionKey(null);
                    if (ApiClient.isAuthOptional(event.type)) {
                        ApiClient.finishRequest(event.type);
                    } else {
                        // Clearing dispatch skips the per-type switch for this failed result,
                        // because a fresh login is now under way.
                        event.dispatch = false;
                        ApiClient.login(WiGame.currentUser.getId());
                    }
                } else {
                    ApiClient.failRequest(event.type);
                }
            } else {
                ApiClient.finishRequest(event.type);
            }
        }
        // This is a separate if rather than an else, so a login result passes the block above
        // untouched and is then handled here.
        if (event.type == 6) {
            WiGame.setLoggingIn(false);
            if (event.failed) {
                // Pending requests are cancelled before the login request itself is failed.
                ApiClient.cancelPending();
                ApiClient.failRequest(event.type);
                // A 403 removes the stored user id and name, while 406 posts message 13 instead.
                // Any other failure posts message 2 only when neither the welcome-back flag nor
                // the account-switch flag is set. Message 1001 is posted in every failure case.
                if (event.statusCode == 403) {
                    WiGame.deleteUserIdFile();
                    WiGame.deleteUserNameFile();
                } else if (event.statusCode == 406) {
                    WiGame.handler.sendEmptyMessage(13);
                } else if (!WiGame.hideWelcomeBackToast && !WiGame.pendingSwitchAccount) {
                    WiGame.handler.sendEmptyMessage(2);
                }
                WiGame.handler.sendEmptyMessage(1001);
            } else {
                AccountInfo info = (AccountInfo) event.data;
                WiGame.setSessionKey(info.getSessionKey());
                WiGame.saveUserId(info.getUserId());
                WiGame.saveUserName(info.getUserName());
                WiGame.currentUser.setId(info.getUserId());
                WiGame.currentUser.setAvatarUrl(info.getAvatarUrl());
                WiGame.currentUser.setName(info.getUserName());
                WiGame.currentUser.setHonor(info.getHonor());
                WiGame.currentUser.setAppCount(info.getAppCount());
                WiGame.currentUser.setFriendCount(info.getFriendCount());
                WiGame.currentUser.setStatus(1);
                WiGame.currentUser.setExperience(info.getExperience());
                WiGame.currentUser.setFemale(info.isFemale());
                WiGame.currentUser.setCreatedAt(info.getCreatedAt());
                WiGame.currentUser.setCoins(info.getCoins());
                WiGame.currentUser.setRank(info.getRank());
                // The four counters are zeroed here because the user-info case (19) compares fresh
                // counts against them. If a new login is followed by counts of 0, 2, 1, 0, that
                // differs from 0, 0, 0, 0, so the counters update and the pending toast can show.
                WiGame.pendingChallengeCount = 0;
                WiGame.friendHintCount = 0;
                WiGame.unreadMessageCount = 0;
                WiGame.unreadNoticeCount = 0;
                // CookieManager keeps this cookie for the game host domain, and web views use that
                // store, so their requests carry the session key under the name user_id.
                CookieManager.getInstance().setCookie("http://gamehost.example", String.format("user_id=%s;domain=%s", WiGame.getSessionKey(), "gamehost.example"));
                WiGame.requestLocation();
                // The welcome message 1 is posted only for non-guest logins, and only when neither
                // the toast-hide flag nor the account-switch flag is set.
                if (!Boolean.parseBoolean(event.getParam("guest")) && !WiGame.hideWelcomeBackToast && !WiGame.pendingSwitchAccount)
                    WiGame.handler.sendEmptyMessage(1);
                // Once the session key is stored, queued requests are flushed and fresh user info
                // and status are requested. Records saved without a user are then claimed, and the
                // cache committer is started.
                ApiClient.flushPending();
                ApiClient.fetchUserInfo(WiGame.currentUser.getId());
                ApiClient.requestStatus();
                LocalDatabase.claimAnonymousRecords();
                new CacheCommitter().startCommitter();
                WiGame.handler.sendEmptyMessage(1000);
                // Message 15 is delayed by 300000 ms, which is five minutes after a successful
                // login.
                WiGame.handler.sendEmptyMessageDelayed(15, 300000);
            }
            // The flag is set after both success and failure. Any later login response therefore
            // skips messages 1 and 2 unless something clears the flag again.
            WiGame.setHideWelcomeBackToast(true);
        }
        if (event.dispatch) {
            switch (event.type) {
                // A successful result with the guest param set to true saves the returned string
                // as the guest account.
                case 1:
                    if (!event.failed && Boolean.parseBoolean(event.getParam("guest"))) {
                        ApiClient.saveGuest((String) event.data, true);
                    }
                    break;
                case 2:
                    if (!event.failed) {
                        // When the user_id param matches the current user, an EXIT broadcast is
                        // sent and the session and API client are reset. Any other user id leaves
                        // the session untouched.
                        String userId = event.getParam("user_id");
                        if (!TextUtils.isEmpty(userId) && WiGame.getMyId().equals(userId)) {
                            Intent intent = new Intent("com.wiyun.game.EXIT");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            WiGame.broadcastIntent(intent);
                            WiGame.resetSession();
                            ApiClient.reset();
                        }
                    }
                    break;
                case 3:
                    // A String in event.data means no list came back, so the bound users stay as
                    // they were.
                    if (!event.failed && !(event.data instanceof String)) {
                        WiGame.boundUsers = (ArrayList<CurrentUser>) event.data;
                    }
                    break;
                case 4:
                    if (!event.failed && !(event.data instanceof String)) {
                        WiGame.boundUsers = (ArrayList<CurrentUser>) event.data;
                        // The first bound user becomes the current user and is logged in. With an
                        // empty list, no login starts and message 1033 is posted further down.
                        if (!WiGame.boundUsers.isEmpty()) {
                            CurrentUser user = WiGame.boundUsers.get(0);
                            WiGame.currentUser.setName(user.getName());
                            WiGame.currentUser.setId(user.getId());
                            WiGame.currentUser.setAvatarUrl(user.getAvatarUrl());
                            ApiClient.login(WiGame.getMyId());
                        }
                    }
                    // These steps run whether or not the request succeeded, and dispatch is then
                    // cleared.
                    WiGame.started = true;
                    WiGame.tryShowLoginPrompt();
                    if (WiGame.boundUsers == null || WiGame.boundUsers.isEmpty()) {
                        WiGame.handler.sendEmptyMessage(1033);
                    }
                    event.dispatch = false;
                    break;
                case 7:
                    event.dispatch = false;
                    // User info is refetched only if more than 60000 ms have passed since
                    // sessionStartTime. For example, with a start of 0, an event at 75000 fetches
                    // and one at 30000 does nothing.
                    if (System.currentTimeMillis() - WiGame.sessionStartTime > 60000)
                        ApiClient.fetchUserInfo(WiGame.getMyId());
                    break;
                case 19:
                    if (!event.failed) {
                        // This timestamp is reset on each successful user-info result, so the
                        // throttle in case 7 counts from the last fetch.
                        WiGame.sessionStartTime = System.currentTimeMillis();
                        CurrentUser data = (CurrentUser) event.data;
                        // Data for any other user id is not copied, but message 1004 is still
                        // posted below.
                        if (data.getId().equals(WiGame.currentUser.getId())) {
                            WiGame.currentUser.setName(data.getName());
                            WiGame.currentUser.setHonor(data.getHonor());
                            WiGame.currentUser.setCoins(data.getCoins());
                            WiGame.currentUser.setAppCount(data.getAppCount());
                            WiGame.currentUser.setStatus(data.getStatus());
                            WiGame.currentUser.setFriendCount(data.getFriendCount());
                            WiGame.currentUser.setRank(data.getRank());
                            WiGame.currentUser.setTitle(data.getTitle());
                            WiGame.currentUser.setPendingFriendCount(data.getPendingFriendCount());
                            WiGame.currentUser.setPendingSharingCount(data.getPendingSharingCount());
                            WiGame.currentUser.setUnreadMessageCount(data.getUnreadMessageCount());
                            WiGame.currentUser.setPendingChallengeCount(data.getPendingChallengeCount());
                            WiGame.currentUser.setAppPendingChallengeCount(data.getAppPendingChallengeCount());
                            WiGame.currentUser.setNoticeCount(data.getNoticeCount());
                            WiGame.currentUser.setCreatedAt(data.getCreatedAt());
                            WiGame.currentUser.setFemale(data.isFemale());
                            // Counter changes are only tracked when appContextAlt is null. The
                            // toast shows only when at least one of the four counts differs from
                            // the stored values, and only if notice toasts are not hidden.
                            if (WiGame.appContextAlt == null) {
                                int hintCount = data.getPendingFriendCount();
                                int challengeCount = data.getAppPendingChallengeCount();
                                int messageCount = data.getUnreadMessageCount();
                                int noticeCount = data.getNoticeCount();
                                if (hintCount != WiGame.friendHintCount || challengeCount != WiGame.pendingChallengeCount || messageCount != WiGame.unreadMessageCount || noticeCount != WiGame.unreadNoticeCount) {
                                    WiGame.friendHintCount = hintCount;
                                    WiGame.pendingChallengeCount = challengeCount;
                                    WiGame.unreadMessageCount = messageCount;
                                    WiGame.unreadNoticeCount = noticeCount;
                                    if (!WiGame.hideNoticeToast) {
                                        WiGame.showPendingToast(WiGame.appContext);
                                    }
                                }
                            }
                            // A null avatar URL on either side is treated as "", so null against
                            // null counts as no change. An old "a" against a new null stores ""
                            // and deletes the cached "p_"-prefixed image, so the next load fetches
                            // it again.
                            String existing = "";
                            String newUrl = "";
                            if (data.getAvatarUrl() == null) {
                                newUrl = "";
                            } else {
                                newUrl = data.getAvatarUrl();
                            }
                            if (WiGame.currentUser.getAvatarUrl() == null)
                                existing = "";
                            else
                                existing = WiGame.currentUser.getAvatarUrl();
                            if (!existing.equals(newUrl)) {
                                WiGame.currentUser.setAvatarUrl(newUrl);
                                WiGame.imageLoader.deleteImage(WiYunHelper.addIdPrefix("p_", WiGame.currentUser.getId()));
                            }
                            // idResolved is set only when the result is for the current user.
                            WiGame.idResolved = true;
                        }
                        WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1004, event));
                    } else {
                        WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1005, event));
                    }
                    break;
                case 22:
                    if (!event.failed) {
                        // An empty or missing username param leaves both the in-memory name and
                        // the stored name unchanged.
                        String newName = event.getParam("username");
                        if (!TextUtils.isEmpty(newName)) {
                            WiGame.currentUser.setName(newName);
                            WiGame.saveUserName(newName);
                        }
                    }
                    break;
                case 23:
                    if (!event.failed) {
                        CurrentUser user = WiGame.getMyUser();
                        if (user != null) {
                            // The returned URL is applied only if there is a current user, but the
                            // cached avatar image is deleted in either case.
                            user.setAvatarUrl((String) event.data);
                        }
                        WiGame.imageLoader.deleteImage(WiYunHelper.addIdPrefix("p_", WiGame.getMyId()));
                    }
                    break;
                case 8:
                    // resumed is set whether or not the config request succeeded.
                    WiGame.resumed = true;
                    if (!event.failed) {
                        ConfigPayload config = (ConfigPayload) event.data;
                        GameDataCache.setAchievements(config.getAchievements());
                        GameDataCache.setLeaderboards(config.getLeaderboards());
                        WiGame.loginPromptEnabled = config.isLoginPromptEnabled();
                        WiGame.forceLogin = config.isForceLogin();
                        // The raw response is saved as UTF-8 bytes, so a later start can reuse
                        // this configuration.
                        WiGame.saveAppConfig(WiYunHelper.toUtf8Bytes((String) event.raw));
                    } else {
                        // On failure, the login prompt is disabled and forced login is turned on,
                        // and only then is the prompt logic run.
                        WiGame.loginPromptEnabled = false;
                        WiGame.forceLogin = true;
                    }
                    WiGame.tryShowLoginPrompt();
                    break;
                // Cases 9 to 16 and the similar ones below forward the whole event as the message
                // object. The success and failure codes are not always in the same order (9 uses
                // 1018 for success, 10 uses 1019), so check each pair before changing one.
                case 9:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1017, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1018, event));
                    }
                    break;
                case 10:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1020, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1019, event));
                    }
                    break;
                case 11:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1022, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1021, event));
                    }
                    break;
                case 12:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1024, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1023, event));
                    }
                    break;
                case 13:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1026, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1025, event));
                    }
                    break;
                case 14:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1028, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1027, event));
                    }
                    break;
                case 15:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1030, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1029, event));
                    }
                    break;
                case 16:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1032, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1031, event));
                    }
                    break;
                case 46: {
                    // The pending unlock is found by achievement_id and marked done only on
                    // success. It is saved locally whatever the outcome, then removed from the
                    // pending list, and dispatch is cleared.
                    WiGame.PendingAchievement pending = WiGame.findPendingUnlock(event.getParam("achievement_id"));
                    if (!event.failed && pending != null) {
                        pending.done = true;
                        if (WiGame.isLoggedIn()) {
                            ApiClient.fetchUserInfo(WiGame.getMyId());
                        }
                    }
                    if (pending != null) LocalDatabase.saveAchievement(pending);
                    event.dispatch = false;
                    if (WiGame.pendingUnlocks != null) {
                        WiGame.pendingUnlocks.remove(pending);
                    }
                    break;
                }
                case 17: {
                    // The pending score is matched by event.tag, not by leaderboard id. Results
                    // with no matching entry are ignored.
                    WiGame.PendingScore pending = WiGame.findPendingScore(event.tag);
                    if (pending != null) {
                        if (!event.failed) pending.done = true;
                        if (!event.failed) {
                            String leaderboardId = event.getParam("leaderboard_id");
                            int score = WiYunHelper.parseDecimal(event.getParam("score"));
                            LeaderboardInfo lb = GameDataCache.findLeaderboard(leaderboardId);
                            // The local high score is raised only for unique leaderboards and only
                            // when the new score beats the stored one. With 120 stored, 150 is
                            // saved but 100 is not.
                            if (lb != null && lb.isUnique() && score > LocalDatabase.getHighScore(leaderboardId)) {
                                LocalDatabase.saveHighScore(leaderboardId, score);
                            }

                            // In message 1012, arg1 is the parsed score, arg2 is event.value and
                            // obj is the leaderboard id.
                            WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1012, WiYunHelper.parseDecimal(event.getParam("score")), event.value, event.getParam("leaderboard_id")));
                            if (!WiGame.hideScoreToast) {
                                WiGame.handler.sendMessage(WiGame.handler.obtainMessage(7, event));
                            }
                        } else {
                            if (!WiGame.hideScoreToast) WiGame.handler.sendEmptyMessage(8);
                        }
                        // The score entry is saved whether the submission succeeded or failed,
                        // with done set only on success.
                        LocalDatabase.saveScore(pending);
                    }
                    break;
                }
                case 58: {
                    // A failed challenge result is also written to LocalDatabase; a successful one
                    // refreshes user info when logged in.
                    if (event.failed) {
                        WiGame.handler.sendEmptyMessage(5);
                        LocalDatabase.saveChallengeResult(WiGame.pendingChallengeResult);
                    } else {
                        WiGame.handler.sendEmptyMessage(4);
                        if (WiGame.isLoggedIn()) {
                            ApiClient.fetchUserInfo(WiGame.getMyId());
                        }
                    }
                    // The message takes the current result object before the field is cleared, so
                    // message 1013 still carries it.
                    WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1013, WiGame.pendingChallengeResult));
                    event.dispatch = false;
                    WiGame.pendingChallengeResult = null;
                    break;
                }
                case 93:
                    if (!event.failed) {
                        List<Friend> friends = (List<Friend>) event.data;
                        // Online friends are posted as message 10112 and offline ones as message
                        // 1011, one message per friend.
                        for (Friend friend : friends) {
                            if (friend.isOnline()) {
                                WiGame.handler.sendMessage(WiGame.handler.obtainMessage(10112, friend));
                            } else {
                                WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1011, friend));
                            }
                        }
                    }
                    break;
                case 97:
                    if (!event.failed) {
                        // The list is created on first use, then cleared and refilled, so it
                        // always matches the latest successful response.
                        if (WiGame.pendingPurchases == null) WiGame.pendingPurchases = new ArrayList<>();
                        WiGame.pendingPurchases.clear();
                        WiGame.pendingPurchases.addAll((ArrayList) event.data);
                    }
                    break;
                case 100:
                    event.dispatch = false;
                    if (!event.failed) {
                        GameSettings settings = (GameSettings) event.data;
                        // Each label is replaced only when the server sends a non-empty value, so
                        // the previous label stays otherwise.
                        if (!TextUtils.isEmpty(settings.walletLabel)) WiGame.walletLabel = settings.walletLabel;
                        if (!TextUtils.isEmpty(settings.honorLabel)) WiGame.honorLabel = settings.honorLabel;
                    }
                    break;
                case 28:
                    if (!event.failed) {
                        WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1006, event));
                    } else {
                        WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1007, event));
                    }
                    break;
                case 30:
                    if (!event.failed) {
                        // Cases 28 and 30 use Message.obtain like the others. Case 30 passes only
                        // the user_id param, not the whole event.
                        WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1008, event.getParam("user_id")));

                    } else {
                        WiGame.handler.sendMessage(Message.obtain(WiGame.handler, 1009, event.getParam("user_id")));
                    }
                    break;
                case 31:
                    if (!event.failed) {
                        // A successful type 31 result only triggers a user-info refresh and posts
                        // no message.
                        ApiClient.fetchUserInfo(WiGame.getMyId());
                    }
                    break;
                case 43:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1034, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1035, event));
                    }
                    break;
                case 79:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1043, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1042, event));
                    }
                    break;
                case 26:
                    if (!event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1051, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1052, event));
                    }
                    break;
                case 81:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1056, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(1057, event));
                    }
                    break;
                case 82:
                    if (!event.failed) {
                        // The coin total is taken from event.value, not from event.data.
                        WiGame.currentUser.setCoins(event.value);
                    }
                    break;
                case 90:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(10115, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(10116, event));
                    }
                    break;
                case 95:
                    if (event.failed) {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(10114, event));
                    } else {
                        WiGame.handler.sendMessage(WiGame.handler.obtainMessage(10113, event));
                    }
                    break;
            }
        }

        // Restart the delayed message 6 after every successful response
        if (!event.failed) {
            // Message 6 is removed before it is posted again, so at most one stays queued from
            // here. It then fires only after 1200000 ms, which is twenty minutes with no
            // successful response.
            WiGame.handler.removeMessages(6);
            WiGame.handler.sendEmptyMessageDelayed(6, 1200000L);
        }
    }
}
