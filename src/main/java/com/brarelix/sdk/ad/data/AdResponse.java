package com.brarelix.sdk.ad.data;

import android.content.Context;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
	private static final String logTag = AdResponse.class.getSimpleName();
	private int interval = 5; 
	private ArrayList tasks;
	private ArrayList adContents;
	
	public static final AdResponse parse(Context context, String jsonStr){
		AdResponse response =null;
		if(jsonStr ==null){
			return null;
		}else{
			response = new AdResponse();
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			SdkLog.warn(logTag, e);
			return null;
		}
		JSONObject jsonData = jsonObject.optJSONObject("ftad");
		if(jsonData!=null){
			String version = jsonData.optString("version");
			if(StringUtils.isNotEmpty(AppInfo.sessionId)){
				
			}else{
				AppInfo.sessionId = jsonData.optString("sessionid");
			}
			AppInfo.saveFtadUserId(context,jsonData.optString("ftaduserid"));
			response = fillFromJson(response, jsonData);
		}else{
			response = null;
		}
		
		return response;
	}

	private static final AdResponse fillFromJson(AdResponse response, JSONObject jsonObject) {
		if(response ==null || jsonObject==null){
			return null;
		}
		int adClickResult = jsonObject.optInt("adclickresult");
		JSONObject tasksObject = jsonObject.optJSONObject("tasks");
		if(tasksObject!=null){
			JSONArray taskArray = tasksObject.optJSONArray("task");
			if(taskArray !=null ){
				ArrayList taskList = new ArrayList();
				for(int i = 0; i < taskArray.length(); i++) {
					JSONObject taskObject = (JSONObject) taskArray.opt(i);
					if(taskObject!=null){
						String taskType = (String) taskObject.opt("tasktype");
						String taskURL = (String) taskObject.opt("taskurl");
						if(taskType!=null && taskURL!=null){
							TaskItem task = new TaskItem(taskType, taskURL, null, 0);
							taskList.add(task);
						}
					}
				}
				response.tasks = taskList;
			}
		}	
		JSONObject adContentsObj = jsonObject.optJSONObject("adcontents");
		if(adContentsObj!=null){
			response.interval = adContentsObj.optInt("interval");
			if(response.interval<5){
				response.interval = 5;
			}
			JSONArray adJsonArray = adContentsObj.optJSONArray("adcontent");
			if(adJsonArray!=null){
				ArrayList adList = new ArrayList();
				for(int i = 0; i < adJsonArray.length(); i++) {
					JSONObject adJsonObject = adJsonArray.optJSONObject(i);
					AdContent ad = AdContent.fromJson(adJsonObject);
		    		if(ad!=null){
		    			adList.add(ad);
		    		}
				}
				response.adContents = adList;
			}
		}
		return  response;
	}	
	AdResponse(){
		interval = 5;
	}

	public final int getAdCount() {
		return adContents == null ? 0 : adContents.size();
	}

	public final AdContent getAdAt(int position) {
		if(adContents!=null && adContents.size()>position && position>=0){
			return (AdContent)adContents.get(position);
		}else{
			return null;
		}
	}

	public final ArrayList getTasks() {
		return tasks;
	}
	public final ArrayList getAdContents(){
		return this.adContents;
	}
	
}
