/*
 * Thin static wrappers around one private SharedPreferences file named FractalSdkConfig. Reads
 * return a default (0 or null) for an empty key, a null Context or a missing entry. Writes return
 * false in those cases and otherwise return the result of commit(), which writes synchronously and
 * reports success.
 */
package com.brarelix.sdk.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarelix.sdk.base.tool.StringUtils;

public final class Preferences {

	public final static int getInt(Context context, String key){
		if(StringUtils.isEmpty(key)){
			return 0;
		}
		int value = 0;
		SharedPreferences preferences = getPreferences(context);
		if(preferences!=null){
			// A stored 0 and a missing key both come back as 0.
			value = preferences.getInt(key, 0);
		}
		
		return value;
	}
	
	public final static long getLong(Context context, String key){
		if(StringUtils.isEmpty(key)){
			return 0;
		}
		long value = 0;
		SharedPreferences preferences = getPreferences(context);
		if(preferences!=null){
			value = preferences.getLong(key, 0);
		}
		
		return value;
	}
	
	/**
	 * Returns null for a null Context; a caller that uses the editor directly must commit or apply
	 * the edits itself.
	 */
	public final static SharedPreferences.Editor getEditor(Context context){
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = null;
		if(preferences!=null){
			editor = preferences.edit();
		}
		return editor;
	}
	
	private final static SharedPreferences getPreferences(Context context){
		if(context==null){
			return null;
		}
		String preferencename = "FractalSdkConfig";
		// Only this app can read the file.
		SharedPreferences preferences = context.getSharedPreferences(preferencename,Context.MODE_PRIVATE);
		
		return preferences;
	}
	
	public final static String getString(Context context, String key){
		if(StringUtils.isEmpty(key)){
			return null;
		}
		String value = null;
		SharedPreferences preferences = getPreferences(context);
		if(preferences!=null){
			value = preferences.getString(key, null);
		}
		
		return value;
	}

	public final static boolean putInt(Context context, String key, int value){
		if(StringUtils.isEmpty(key)){
			return false;
		}
		boolean apply_res = false;
		SharedPreferences.Editor editor = getEditor(context);
		if(editor!=null){
			editor.putInt(key, value);
			// commit() blocks until the file is written and returns false if the write fails.
			apply_res = editor.commit();
		}
		
		return apply_res;
	} 

	public final static boolean putLong(Context context, String key, long value){
		if(context==null || StringUtils.isEmpty(key)){
			return false;
		}
		boolean apply_res = false;
		SharedPreferences.Editor editor = getEditor(context);
		if(editor!=null){
			editor.putLong(key, value);
			apply_res = editor.commit();
		}
		
		return apply_res;
	} 
	
	public final static boolean putString(Context context, String key, String value){
		// Empty values are rejected, so this method can neither store an empty string nor clear a
		// key.
		if(context==null || StringUtils.isEmpty(key) || StringUtils.isEmpty(value)){
			return false;
		}
		boolean apply_res = false;
		SharedPreferences.Editor editor = getEditor(context);
		if(editor!=null){
			editor.putString(key, value);
			apply_res = editor.commit();
		}
		
		return apply_res;
	} 
}
