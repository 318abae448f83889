package com.wiyun.game;

import android.text.TextUtils;
import android.util.Log;

import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.codec.Base64Codec;
import com.wiyun.game.model.entity.AccountInfo;
import com.wiyun.game.model.entity.ConfigPayload;
import com.wiyun.game.model.entity.CurrentUser;
import com.wiyun.game.model.entity.ScoreRecord;
import com.wiyun.game.util.NetworkProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the game server at http://gamehost.example: form posts and GETs, JSON answers, the
 * session in the cookie user_id. Requests run one at a time on a worker thread, and each answer
 * goes to ApiDispatcher as an ApiResult of the request's type. A request that needs a session
 * waits while there is none and goes out after the next login; ServerResponseHandler settles each
 * one, and one it leaves unsettled after a 401 waits for the login it started.
 */
public class ApiClient {
	static final String BASE_URL = "http://gamehost.example";

	/**
	 * Used for both the connect and the read timeout, in milliseconds: 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	/** The types that need no session: guest sign-up, bound users, login, config, package reports. */
	private static final int[] AUTH_OPTIONAL = { 1, 4, 6, 8, 101 };

	/**
	 * One queued call. id comes from lastId under the queue lock; cancelled marks one that fails
	 * without going out.
	 */
	private static final class Request {
		long id;
		int type;
		String path;
		String method;
		String[] params;
		Object tag;
		boolean cancelled;
	}

	/**
	 * queue holds what the worker sends, in order; pending holds what waits for a session; running
	 * holds what was taken but not settled. All three, lastId and worker are guarded by the queue
	 * monitor.
	 */
	private static final LinkedList<Request> queue = new LinkedList<Request>();
	private static final List<Request> pending = new ArrayList<Request>();
	private static final List<Request> running = new ArrayList<Request>();
	private static long lastId;
	private static Thread worker;

	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		// A proxy is used only off Wi-Fi, and only when one is set.
		if (!NetworkProxy.isWifiConnected(WiGame.getContext()) && NetworkProxy.hasProxy()) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, NetworkProxy.getProxy());
		}
		return client;
	}

	/**
	 * A request for a path of the game server with the pairs of kv as its parameters and the
	 * session, if any. Without a session it fails unless authOptional is set or its type needs none.
	 */
	public static HttpUriRequest newRequest(int type, String path, String method, boolean authOptional, String[] kv)
			throws IOException {
		String sessionKey = WiGame.getSessionKey();
		if (sessionKey == null && !authOptional && !isAuthOptional(type)) {
			throw new IOException("not logged in");
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs are read two at a time, so an odd last key is dropped. A pair with a null value is
		// left out, which lets optional parameters be passed as null.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
			}
		}
		HttpRequestBase request;
		if (HttpPost.METHOD_NAME.equals(method)) {
			HttpPost post = new HttpPost(BASE_URL + path);
			post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			request = post;
		} else {
			// GET carries the pairs in the query string, with no "?" when there are none.
			request = new HttpGet(BASE_URL + path + (pairs.isEmpty() ? "" : "?" + URLEncodedUtils.format(pairs, HTTP.UTF_8)));
		}
		if (sessionKey != null) {
			request.setHeader("Cookie", "user_id=" + sessionKey);
		}
		return request;
	}

	public static HttpResponse execute(DefaultHttpClient client, String path, String method, boolean authOptional,
			String[] kv) throws IOException {
		// Type 0 is not in AUTH_OPTIONAL, so only authOptional lets this out without a session.
		return client.execute(newRequest(0, path, method, authOptional, kv));
	}

	public static String readBody(HttpEntity entity) throws IOException {
		// A response without a body reads as an empty string, which perform turns into {}.
		return entity == null ? "" : EntityUtils.toString(entity, HTTP.UTF_8);
	}

	static boolean isAuthOptional(int type) {
		for (int t : AUTH_OPTIONAL) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	// ---- requests

	static long registerGuest() {
		return send(1, "/user/register", "POST", null, "guest", "true", "device_id", DeviceInfo.getDeviceId());
	}

	static long requestBoundUsers() {
		return send(4, "/user/bound", "GET", null, "device_id", DeviceInfo.getDeviceId());
	}

	/** Logs a player in, unless a login is on its way already. */
	static long login(String userId) {
		// Returns 0 when skipped. Ids from send start at 1, so 0 is never a request id.
		if (WiGame.loggingIn) {
			return 0;
		}
		WiGame.setLoggingIn(true);
		// guest is "true" only when the id equals the one kept in the guest file.
		return send(6, "/user/login", "POST", null, "user_id", userId, "device_id", DeviceInfo.getDeviceId(), "app_key",
				WiGame.appKey, "guest", String.valueOf(userId != null && userId.equals(WiGame.readSecret(WiGame.GUEST_FILE))));
	}

	/** Keeps the id of a new guest account as the player's, and logs it in if asked. */
	static void saveGuest(String userId, boolean login) {
		WiGame.saveSecret(WiGame.GUEST_FILE, userId);
		WiGame.saveUserId(userId);
		WiGame.currentUser.setId(userId);
		if (login) {
			login(userId);
		}
	}

	static long requestStatus() {
		return send(7, "/user/status", "GET", null);
	}

	static long requestConfig() {
		return send(8, "/app/config", "GET", null, "app_key", WiGame.appKey);
	}

	static long fetchUserInfo(String userId) {
		return send(19, "/user/info", "GET", null, "user_id", userId);
	}

	/** The players seen near a place, nearest first. */
	static long getNearbyUsers(double lat, double lng, int start, int count) {
		return send(26, "/user/nearby", "GET", null, "lat", String.valueOf(lat), "lng", String.valueOf(lng), "start",
				String.valueOf(start), "count", String.valueOf(count));
	}

	/** The scores on an app's leaderboard made near a place in a timespan, best first. */
	static long getNearbyScores(String appId, String leaderboardId, String timespan, double lat, double lng, int start,
			int count) {
		return send(10, "/score/nearby", "GET", null, "app_id", appId, "leaderboard_id", leaderboardId, "timespan", timespan,
				"lat", String.valueOf(lat), "lng", String.valueOf(lng), "start", String.valueOf(start), "count",
				String.valueOf(count));
	}

	static long submitScore(WiGame.PendingScore score) {
		return sendScore(17, score, score.leaderboardId, score.score, score.data, score.latitude, score.longitude);
	}

	/** A score kept from before, sent again. */
	static long submitScore(String leaderboardId, int score, byte[] data, double lat, double lng) {
		return sendScore(18, null, leaderboardId, score, data, lat, lng);
	}

	private static long sendScore(int type, Object tag, String leaderboardId, int score, byte[] data, double lat, double lng) {
		return send(type, "/score/submit", "POST", tag, "leaderboard_id", leaderboardId, "score", String.valueOf(score),
				"lat", String.valueOf(lat), "lng", String.valueOf(lng), "data", encode(data));
	}

	static long submitAchievement(WiGame.PendingAchievement achievement) {
		return send(46, "/achievement/unlock", "POST", achievement, "achievement_id", achievement.achievementId);
	}

	/** An unlock kept from before, sent again. */
	static long submitAchievement(String achievementId) {
		return send(47, "/achievement/unlock", "POST", null, "achievement_id", achievementId);
	}

	static long submitChallengeResult(WiGame.PendingChallengeResult result) {
		return sendChallengeResult(58, result, result.challengeId, result.result, result.score, result.data);
	}

	/** A challenge result kept from before, sent again. */
	static long submitChallengeResult(String challengeId, int result, int score, byte[] data) {
		return sendChallengeResult(59, null, challengeId, result, score, data);
	}

	private static long sendChallengeResult(int type, Object tag, String challengeId, int result, int score, byte[] data) {
		return send(type, "/challenge/result", "POST", tag, "challenge_id", challengeId, "result", String.valueOf(result),
				"score", String.valueOf(score), "data", encode(data));
	}

	static long reportPackage(String event, String pkg, String data) {
		return send(101, "/app/package", "POST", null, "event", event, "package", pkg, "data", data);
	}

	private static String encode(byte[] data) {
		// Null data stays null, so newRequest leaves the data parameter out.
		return data == null ? null : WiYunHelper.bytesToUtf8(Base64Codec.encode(data));
	}

	// ---- the queue

	private static long send(int type, String path, String method, Object tag, String... params) {
		Request r = new Request();
		r.type = type;
		r.path = path;
		r.method = method;
		r.tag = tag;
		r.params = params;
		synchronized (queue) {
			// Ids go up by one per call under the lock, so they are unique and follow call order.
			r.id = ++lastId;
			// Without a session, any type outside AUTH_OPTIONAL waits in pending instead of the
			// queue.
			if (WiGame.getSessionKey() == null && !isAuthOptional(type)) {
				pending.add(r);
				if (!WiGame.loggingIn) {
					// no login on its way: start one for the known player, or fail the request now
					if (TextUtils.isEmpty(WiGame.getMyId())) {
						cancelPending();
					} else {
						login(WiGame.getMyId());
					}
				}
			} else {
				queue.add(r);
				// Wakes the worker if it is waiting on an empty queue.
				queue.notify();
			}
			// The worker starts on the first send and never ends. As a daemon, it does not keep
			// the process alive.
			if (worker == null) {
				worker = new Thread(new Runnable() {
					public void run() {
						work();
					}
				}, "WiGame API");
				worker.setDaemon(true);
				worker.start();
			}
		}
		return r.id;
	}

	/** Sends the requests that waited for a session. */
	static void flushPending() {
		synchronized (queue) {
			// Waiting requests go to the back of the queue in the order they waited.
			queue.addAll(pending);
			pending.clear();
			queue.notify();
		}
	}

	/** Fails the requests that waited for a session. */
	static void cancelPending() {
		synchronized (queue) {
			for (Request r : pending) {
				// Cancelled requests still pass through the worker, so each caller gets a failed
				// ApiResult.
				r.cancelled = true;
				queue.add(r);
			}
			pending.clear();
			queue.notify();
		}
	}

	static void finishRequest(int type) {
		settle(type);
	}

	static void failRequest(int type) {
		settle(type);
	}

	/**
	 * Removes the earliest running request of that type, so requests of one type settle in the
	 * order they started.
	 */
	private static void settle(int type) {
		synchronized (queue) {
			for (Request r : running) {
				if (r.type == type) {
					running.remove(r);
					break;
				}
			}
		}
	}

	/**
	 * Drops every queued, waiting and running request, and none of them gets an answer. The worker
	 * and lastId are kept.
	 */
	static void reset() {
		synchronized (queue) {
			queue.clear();
			pending.clear();
			running.clear();
		}
	}

	private static void work() {
		for (;;) {
			Request r;
			synchronized (queue) {
				// Interruption is ignored; the worker leaves the wait only when something is
				// queued.
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
					}
				}
				r = queue.removeFirst();
				// Only requests that need a session are tracked, since only they can be put back
				// after a 401. Cancelled ones never went out.
				if (!r.cancelled && !isAuthOptional(r.type)) {
					running.add(r);
				}
			}
			// Sent outside the lock, so send, flushPending and cancelPending are not held up by
			// the network.
			ApiResult result = perform(r);
			try {
				// A handler that throws is logged, so the worker thread keeps running.
				ApiDispatcher.getInstance().dispatch(result);
			} catch (RuntimeException e) {
				Log.w("WiYun", "failed to handle the answer to request " + r.type, e);
			}
			synchronized (queue) {
				// Dispatch comes first so the handler can settle the request. One still running
				// after a 401 waits in pending for the next flushPending.
				if (running.remove(r) && result.statusCode == 401) {
					pending.add(r);
				}
			}
		}
	}

	private static ApiResult perform(Request r) {
		ApiResult result = new ApiResult();
		result.type = r.type;
		result.requestId = r.id;
		result.tag = r.tag;
		result.params = new HashMap<String, String>();
		for (int i = 0; i + 1 < r.params.length; i += 2) {
			result.params.put(r.params[i], r.params[i + 1]);
		}
		if (r.cancelled) {
			result.failed = true;
			result.data = "not logged in";
			return result;
		}
		DefaultHttpClient client = createHttpClient();
		try {
			// authOptional is true because the session was checked when queuing. If the session is
			// gone by now, the request goes out without the cookie.
			HttpResponse response = execute(client, r.path, r.method, true, r.params);
			result.statusCode = response.getStatusLine().getStatusCode();
			String body = readBody(response.getEntity());
			result.raw = body;
			// An empty body parses as an empty object. A body that is not JSON throws and fails
			// the result.
			JSONObject json = new JSONObject(TextUtils.isEmpty(body) ? "{}" : body);
			// Any status of 300 or more fails, with the server's error text, or else the code,
			// e.g. "404".
			result.failed = result.statusCode >= 300;
			if (result.failed) {
				result.data = json.optString("error", String.valueOf(result.statusCode));
			} else {
				parse(result, json);
			}
		} catch (Exception e) {
			result.failed = true;
			// A null message becomes the text "null".
			result.data = String.valueOf(e.getMessage());
		} finally {
			// Each request gets its own client, and it is shut down here.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	private static void parse(ApiResult result, JSONObject json) {
		// Types not listed keep data null; for them, success shows only as failed being false.
		switch (result.type) {
		case 1:
			result.data = json.optString("user_id", null);
			break;
		case 4:
		case 26:
			ArrayList<CurrentUser> users = new ArrayList<CurrentUser>();
			JSONArray list = json.optJSONArray("users");
			// A missing array gives an empty list.
			for (int i = 0; list != null && i < list.length(); i++) {
				users.add(new CurrentUser(list.optJSONObject(i)));
			}
			result.data = users;
			break;
		case 6:
			result.data = new AccountInfo(json);
			break;
		case 8:
			result.data = new ConfigPayload(json);
			break;
		case 10:
			ArrayList<ScoreRecord> scores = new ArrayList<ScoreRecord>();
			JSONArray array = json.optJSONArray("scores");
			for (int i = 0; array != null && i < array.length(); i++) {
				scores.add(new ScoreRecord(array.optJSONObject(i)));
			}
			result.data = scores;
			break;
		case 17:
		case 18:
			result.value = json.optInt("rank");
			result.scoreId = json.optString("score_id", null);
			break;
		case 19:
			result.data = new CurrentUser(json);
			break;
		}
	}
}
