/*
 * Models one analytics event as a type plus two text labels and two counters. Instances come only
 * from the static create methods (start, user, page, page-jump and error events) or from a
 * database row read through a Cursor, and each factory logs the JSON it produced. For upload, each
 * event becomes a JSON object in which the type is a numeric code and zero counters are empty
 * strings. toJson joins a list of events into one JSON array string.
 */
package com.brarelix.sdk.stat.data;

import android.content.Context;
import android.database.Cursor;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.stat.cache.StatCache;

public class StatEvent {
	private static final String TAG = StatEvent.class.getSimpleName();
	
	private StatEventType type;
	private String event;
	private String label1;
	private String label2;
	private int num1;
	private int num2;
	
	private StatEvent() {
	}

	public static final StatEvent createStart(Context context) {
		StatEvent e = new StatEvent();
		e.type = StatEventType.TYPE_START;
		// num1 stays 0 for a new user and becomes 1 otherwise, so the JSON shows "" for a first
		// start and "1" for later ones.
		if (!StatCache.isNewUser(context)) {
			e.num1 = 1;
		}
		SdkLog.verbose(TAG, "create by start:" + e.toJsonString());
		return e;
	}

	public static final StatEvent createUser(String event, String label, int num) {
		StatEvent e = new StatEvent();
		e.type = StatEventType.TYPE_USER;
		e.event = event;
		e.label1 = label;
		e.num1 = num;
		SdkLog.verbose(TAG, "create by user:" + e.toJsonString());
		return e;
	}

	public static final StatEvent createActivity(String label, int num) {
		StatEvent e = new StatEvent();
		e.type = StatEventType.TYPE_ACTIVITY;
		e.label1 = label;
		e.num1 = num;
		// Page events always carry num2 = 1, while num1 takes the caller's value.
		e.num2 = 1;
		SdkLog.verbose(TAG, "create by activity:" + e.toJsonString());
		return e;
	}

	public static final StatEvent createActivityJump(String origin, String target) {
		StatEvent e = new StatEvent();
		e.type = StatEventType.TYPE_ACTIVITY_JUMP;
		e.label1 = origin;
		e.label2 = target;
		SdkLog.verbose(TAG, "create by jump:" + e.toJsonString());
		return e;
	}

	public static final StatEvent createError(String error) {
		StatEvent e = new StatEvent();
		e.type = StatEventType.TYPE_ERROR;
		e.label1 = error;
		SdkLog.verbose(TAG, "create by error:" + e.toJsonString());
		return e;
	}

	public static final StatEvent createFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		StatEvent e = new StatEvent();
		int idx = -1;
		// Each column is looked up by name, and a missing column leaves its field at the default
		// of null or 0. The type column is compared with enum constant names, the form getTypeName
		// returns. A name that matches no case leaves type null, and the JSON then has no type
		// key.
		idx = cursor.getColumnIndex("type");
		if (idx != -1) {
			String typeStr = cursor.getString(idx);
			if (typeStr != null) {
				if (typeStr.equals(StatEventType.TYPE_ACTIVITY.name())) {
					e.type = StatEventType.TYPE_ACTIVITY;
				} else if (typeStr.equals(StatEventType.TYPE_ERROR.name())) {
					e.type = StatEventType.TYPE_ERROR;
				} else if (typeStr.equals(StatEventType.TYPE_USER.name())) {
					e.type = StatEventType.TYPE_USER;
				} else if (typeStr.equals(StatEventType.TYPE_START.name())) {
					e.type = StatEventType.TYPE_START;
				} else if (typeStr.equals(StatEventType.TYPE_ACTIVITY_JUMP.name())) {
					e.type = StatEventType.TYPE_ACTIVITY_JUMP;
				}
			}
		}
		
		idx = cursor.getColumnIndex("event");
		if (idx != -1) {
			e.event = cursor.getString(idx);
		}
		
		idx = cursor.getColumnIndex("label1");
		if (idx != -1) {
			e.label1 = cursor.getString(idx);
		}
		
		idx = cursor.getColumnIndex("label2");
		if (idx != -1) {
			e.label2 = cursor.getString(idx);
		}
		
		idx = cursor.getColumnIndex("num1");
		if (idx != -1) {
			e.num1 = cursor.getInt(idx);
		}
		
		idx = cursor.getColumnIndex("num2");
		if (idx != -1) {
			e.num2 = cursor.getInt(idx);
		}

		SdkLog.verbose(TAG, "create by cursor:" + e.toJsonString());
		return e;
	}

	private JSONObject toJsonObject() {
		JSONObject jo = null;
		try {
			jo = new JSONObject();

			// Types map to the codes 1 start, 2 error, 3 page, 4 jump and 5 user; a null type
			// writes no type key.
			if (type == StatEventType.TYPE_START) {
				jo.put("type", "1");
			} else if (type == StatEventType.TYPE_ERROR) {
				jo.put("type", "2");
			} else if (type == StatEventType.TYPE_ACTIVITY) {
				jo.put("type", "3");
			} else if (type == StatEventType.TYPE_ACTIVITY_JUMP) {
				jo.put("type", "4");
			} else if (type == StatEventType.TYPE_USER) {
				jo.put("type", "5");
			}

			// Android's JSONObject.put removes the key when the value is null, so an unset event
			// or label is left out. Example: createUser("pay", "vip", 0) gives type "5", event
			// "pay", label1 "vip", num1 "" and num2 "".
			jo.put("event", event);
			jo.put("label1", label1);
			jo.put("label2", label2);
			jo.put("num1", (num1 == 0) ? "" : String.valueOf(num1));
			jo.put("num2", (num2 == 0) ? "" : String.valueOf(num2));
		} catch (JSONException e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	/**
	 * Null events and events whose serialisation fails are skipped, so an empty or all-failing
	 * list yields "[]".
	 */
	public static final String toJson(LinkedList events) {
		JSONArray ja = new JSONArray();
		for (Iterator i = events.iterator(); i.hasNext();) {
			StatEvent e = (StatEvent) i.next();
			if (e != null) {
				JSONObject jo = e.toJsonObject();
				if (jo != null) {
					ja.put(jo);
				}
			}
		}
		return ja.toString();
	}

	public final String toJsonString() {
		JSONObject jo = toJsonObject();
		return jo != null ? jo.toString() : null;
	}

	public final StatEventType getType() {
		return type;
	}

	public final String getTypeName() {
		return type.name();
	}

	public final String getEvent() {
		return event;
	}

	public final String getLabel1() {
		return label1;
	}

	public final String getLabel2() {
		return label2;
	}

	public final int getNum1() {
		return num1;
	}

	public final int getNum2() {
		return num2;
	}
}
