package com.wiyun.game.util;

import android.text.TextUtils;

import com.wiyun.game.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Asks the game server for the id of the app that has a key, once per key. It blocks, so it is
 * called off the UI thread; it gives null while the server cannot be reached.
 */
public class AppIdResolver {
	private static final Map<String, String> appIds = new HashMap<String, String>();

	public static synchronized String resolveAppId(String appKey) {
		if (TextUtils.isEmpty(appKey)) {
			return null;
		}
		String appId = appIds.get(appKey);
		if (appId == null) {
			DefaultHttpClient client = ApiClient.createHttpClient();
			try {
				HttpResponse response = ApiClient.execute(client, "/app/resolve", "GET", true,
						new String[] { "app_key", appKey });
				if (response.getStatusLine().getStatusCode() < 300) {
					appId = new JSONObject(ApiClient.readBody(response.getEntity())).optString("app_id", null);
					if (appId != null) {
						appIds.put(appKey, appId);
					}
				}
			} catch (Exception e) {
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return appId;
	}
}
