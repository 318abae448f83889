package com.brarelix.sdk.base.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.storage.Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the tasks still to send as a JSON array in the preferences, one list per key.
 */
public final class TaskStore {

	private static final String TAG = TaskStore.class.getSimpleName();

	/** 取出并清空某个键下保存的任务 */
	public static final synchronized ArrayList popTasks(Context context, String key) {
		// Never null: with nothing stored the list is empty.
		ArrayList tasks = new ArrayList();
		String stored = Preferences.getString(context, key);
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					// A missing url stays null rather than "", and processTask treats null like
					// empty.
					tasks.add(new TaskItem(json.optString("type"), json.optString("url", null),
							json.optString("params"), json.optInt("state")));
				}
			} catch (JSONException e) {
				SdkLog.warn(TAG, e);
			}
			// The key is removed even when the JSON could not be read, so a bad value is dropped;
			// tasks parsed before the error are still returned.
			SharedPreferences.Editor editor = Preferences.getEditor(context);
			editor.remove(key);
			editor.commit();
		}
		return tasks;
	}

	/** 把未完成的任务加到某个键下保存的任务之后 */
	public static final synchronized boolean saveTasks(Context context, ArrayList tasks, String key) {
		JSONArray array = new JSONArray();
		String stored = Preferences.getString(context, key);
		try {
			// Unreadable stored JSON returns false and writes nothing, so the new tasks are not
			// saved either.
			if (stored != null) {
				array = new JSONArray(stored);
			}
			for (int i = 0; tasks != null && i < tasks.size(); i++) {
				TaskItem task = (TaskItem) tasks.get(i);
				// Done tasks are dropped here, so a whole list can be handed back after sending.
				if (task != null && task.state != TaskItem.STATE_DONE) {
					JSONObject json = new JSONObject();
					json.put("type", task.type);
					json.put("url", task.url);
					json.put("params", task.params);
					json.put("state", task.state);
					array.put(json);
				}
			}
		} catch (JSONException e) {
			SdkLog.warn(TAG, e);
			return false;
		}
		// With nothing stored and nothing to add there is no write, and the result is true.
		return array.length() == 0 || Preferences.putString(context, key, array.toString());
	}

	public static final boolean addTask(Context context, TaskItem task, String key) {
		ArrayList tasks = new ArrayList();
		tasks.add(task);
		return saveTasks(context, tasks, key);
	}
}
