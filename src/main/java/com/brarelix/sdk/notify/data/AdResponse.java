/*
 * Turns the server's JSON reply into an AdResponse. fromJson parses the text and updates AppInfo's
 * session and user id from the ftad object, then parseContents fills the task list and ad list in
 * place. Both lists start empty, so a reply without ftad, tasks or adcontents yields empty lists
 * rather than null. Ads are stored without calling AdContent.isValid, so invalid ads can appear in
 * the list.
 */
package com.brarelix.sdk.notify.data;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求响应。
 * 
 */
public class AdResponse {
	private static final String tag = AdResponse.class.getSimpleName();

	private ArrayList adContents;

	private ArrayList tasks;

	public AdResponse() {
		this.adContents = new ArrayList();
		this.tasks = new ArrayList();
	}

	/**
	 * Returns null for null or malformed text; any text that parses as a JSON object yields a
	 * response.
	 */
	public static final AdResponse fromJson(Context context, String jsonStr) {
		if (null == jsonStr)
			return null;

		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			SdkLog.warn(tag, e);
			return null;
		}

		AdResponse response = new AdResponse();

		JSONObject ftad = json.optJSONObject("ftad");
		if (null != ftad) {
			ftad.optString("version");

			// The session id from the server is stored only when no sessionId is already set, so
			// the first one received is kept.
			if (!StringUtils.isNotEmpty(AppInfo.sessionId)) {
				String sessionID = ftad.optString("sessionid");
				AppInfo.sessionId = sessionID;
			}

			String userID = ftad.optString("ftaduserid");
			// This runs on every reply that has ftad, passing an empty string when ftaduserid is
			// absent.
			AppInfo.saveFtadUserId(context, userID);

			// The return value is not needed, because parseContents mutates the response it is
			// given.
			parseContents(response, ftad);
		}
		
		return response;
	}

	private static final AdResponse parseContents(AdResponse response, JSONObject ftad) {
		if (null == response || null == ftad)
			return null;

		// adclickresult and the interval are read but not kept in the response; the task list and
		// adContents are.
		int adClickResult = ftad.optInt("adclickresult");

		JSONObject tasks = ftad.optJSONObject("tasks");
		if (null != tasks) {
			JSONArray taskArray = tasks.optJSONArray("task");
			if (null != taskArray) {
				ArrayList tasksList = new ArrayList();
				for (int i = 0; i < taskArray.length(); i++) {
					JSONObject task = (JSONObject) taskArray.opt(i);
					if (null != task) {
						String tasktype = (String) task.opt("tasktype");
						String taskurl = (String) task.opt("taskurl");
						// A task missing either tasktype or taskurl is dropped. Each kept task
						// gets null and 0 for its remaining two arguments.
						if (null != tasktype && null != taskurl) {
							tasksList.add(new TaskItem(tasktype, taskurl, null, 0));
						}
					}
				}
				response.tasks = tasksList;
			}
		}

		JSONObject adcontents = ftad.optJSONObject("adcontents");
		if (null != adcontents) {
			
			int adcontentsInterval = adcontents.optInt("interval");
			
			JSONArray adcontent = adcontents.optJSONArray("adcontent");
			if (null != adcontent) {
				ArrayList resultList = new ArrayList();
				for (int i = 0; i < adcontent.length(); i++) {
					JSONObject contentJson = adcontent.optJSONObject(i);
					// A non-object element gives null from optJSONObject, which fromJson returns
					// as null, so such entries are skipped. Each parsed ad may also change the
					// daily push limit.
					AdContent cont = AdContent.fromJson(contentJson);

					if (null != cont) {
						resultList.add(cont);
					}
				}

				response.adContents = resultList;
			}

		}

		return response;
	}

	public final ArrayList getAdContents() {
		return adContents;
	}

	public final ArrayList getTasks() {
		return tasks;
	}

}
