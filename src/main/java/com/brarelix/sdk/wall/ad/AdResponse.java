/*
 * Parses the ad wall server's JSON reply into a list of AdContent ads and a list of TaskItem
 * tasks. parse reads the root object, takes its ftad object and updates the session id and stored
 * user id in AppInfo. It then hands ftad to parseBody, which replaces the empty default lists when
 * the matching arrays are present.
 */
package com.brarelix.sdk.wall.ad;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;

public class AdResponse {
    private static final String TAG = AdResponse.class.getSimpleName();
    
    /**
     * Both lists start empty and only parseBody replaces them, so getAds and getTasks never return
     * null.
     */
    private ArrayList ads = new ArrayList();
    
    private ArrayList tasks = new ArrayList();
    
    /**
     * 将json数据封装成 广告对象AdResponse,并初始化
     */
    public static final AdResponse parse(Context context, String data) {
        AdResponse response = null;
        // A null string gives null, and text that is not valid JSON gives null after a warning.
        // Valid JSON without an ftad object gives an empty response rather than null.
        if (data != null) {
            JSONObject joRoot;
            try {
                joRoot = new JSONObject(data);
            } catch (JSONException e) {
                SdkLog.warn(TAG, e);
                return null;
            }
            
            response = new AdResponse();
            JSONObject joFtad = joRoot.optJSONObject("ftad");
            if (joFtad != null) {
                
                String version = joFtad.optString("version");
                
                // The session id is taken from the reply only when none is set, so an id already
                // set is kept.
                if (!StringUtils.isNotEmpty(AppInfo.sessionId)) {
                    AppInfo.sessionId = joFtad.optString("sessionid");
                }
                
                // optString yields an empty string when ftaduserid is missing, and that value is
                // still passed to saveFtadUserId.
                AppInfo
                        .saveFtadUserId(context, joFtad.optString("ftaduserid"));
                
                response = parseBody(response, joFtad);
            }
        }
        return response;
    }
    
    /**
     * 解析任务列表和广告内容，任务存入adResponse.tasks，广告存入adResponse.ads
     */
    private static AdResponse parseBody(AdResponse adResponse, JSONObject jo) {
        int clickResult = jo.optInt("adclickresult");
        
        JSONObject joTasks = jo.optJSONObject("tasks");
        if (joTasks != null) {
            JSONArray taskArr = joTasks.optJSONArray("task");
            if (taskArr != null) {
                ArrayList tasks = new ArrayList();
                for (int i = 0; i < taskArr.length(); i++) {
                    JSONObject task = (JSONObject) taskArr.opt(i);
                    if (task != null) {
                        String taskType = (String) task.opt("tasktype");
                        String taskUrl = (String) task.opt("taskurl");
                        // A task is kept only when both tasktype and taskurl are present; the
                        // other TaskItem fields are left null and 0.
                        if (taskType != null && taskUrl != null) {
                            tasks.add(new TaskItem(taskType, taskUrl, null, 0));
                            
                        }
                    }
                }
                adResponse.tasks = tasks;
            }
        }
        
        JSONObject joContents = jo.optJSONObject("adcontents");
        if (joContents != null) {
            int interval = joContents.optInt("interval");
            JSONArray adArr = joContents.optJSONArray("adcontent");
            if (adArr != null) {
                ArrayList ads = new ArrayList();
                for (int i = 0; i < adArr.length(); i++) {
                    // For an entry that is not an object, optJSONObject returns null,
                    // AdContent.parse then returns null and the entry is skipped; the remaining
                    // ads keep their order.
                    AdContent ad = AdContent.parse(adArr.optJSONObject(i));
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
                
                adResponse.ads = ads;
            }
        }
        return adResponse;
    }
    
    public final ArrayList getAds() {
        return this.ads;
    }
    
    public final ArrayList getTasks() {
        return this.tasks;
    }
    
}
