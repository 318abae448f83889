/*
 * Uploads every cached event in one POST on its own thread, and the reporter's sendLock makes any
 * concurrent run return at once. StatCache.loadEventsToSend first moves the events into backup.
 * Backup is cleared only on a 200 response whose JSON "state" is "0"; any other response puts the
 * events back into the main table. A confirmed batch containing a start event marks the user as no
 * longer new, and the last report time is saved whatever the outcome.
 */
package com.brarelix.sdk.stat.report;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.stat.StatConfig;
import com.brarelix.sdk.stat.cache.StatCache;
import com.brarelix.sdk.stat.data.StatEvent;
import com.brarelix.sdk.stat.data.StatEventType;
import com.brarelix.sdk.stat.data.StatRequest;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * <p>Title: ReportThread</p>
 * <p>Description: 向服务器请求上传事件的子线程</p>
 *
 */
final class ReportThread extends Thread {
	private StatReporter reporter;
	
	ReportThread(StatReporter reporter) {
		this.reporter = reporter;
	}
	
	@Override
	public final void run() {
		//加锁
		if (!reporter.sendLock.tryLock()) {
			SdkLog.verbose(StatReporter.tag, "had thread report");
			return;
		}
		
		SdkLog.verbose(StatReporter.tag, "start report");
        try {
        	//获取所有事件
    		LinkedList statEvents = StatCache.loadEventsToSend(reporter.context);
    		
    		//是否是打开事件
    		boolean hasStartEvent = false;
    		if (statEvents != null) {
    			Iterator it = statEvents.iterator();
    			StatEvent event;
    			while (it.hasNext()) {
    				event = (StatEvent) it.next();
    				if (event != null) {
    					// Only the first start event matters; the flag is read after a confirmed
    					// upload to update the new-user mark.
    					if (event.getType() == StatEventType.TYPE_START) {
    						hasStartEvent = true;
        					break;
        				}
    				}
    			}
    		}
    		
    		//将事件列表转为JSON格式数据
        	String jsonString = StatEvent.toJson(statEvents);
        	
        	// Starts with capacity 0; postString writes the response body into it.
        	ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(0);

        	String statUrl = StatRequest.getStatUrl();
        	
        	// eventtype=0 and the JSON event list are appended after the ad position parameters
        	// from StatRequest.
        	String postData = StringUtils.concat(reporter.statInfo.getAdPositionParams(reporter.context),
        			"&eventtype=0",
        			"&eventcontent=", jsonString);
        	
        	//向服务器请求上传事件
        	int status = FtHttp.postString(reporter.context, arrayBuffer, statUrl, postData);

        	if (status != 200) {
        		//上传失败
    			StatCache.markSendFailed(reporter.context);
			} else {
				//服务器返回结果
				String responseString = StringUtils.fromBytes(arrayBuffer.toByteArray());

				JSONObject responseObject = null;
				try {
					responseObject = new JSONObject(responseString);
				} catch (Exception e) {}
				
				if (responseObject != null) {
					//返回的状态值
					String state = responseObject.optString("state");
					
					// A missing state gives "" from optString, so it counts as a server error like
					// any value other than "0" and returns the events to main.
					if (state != null && "0".equals(state)) {
						//上传成功
						StatCache.markSendSuccess(reporter.context);
						if (hasStartEvent) {
							if (StatCache.isNewUser(reporter.context)) {
								StatCache.markOldUser(reporter.context);
							}
						}
					} else {
						//服务器端错误
						StatCache.markSendFailed(reporter.context);
					}
				} else {
					//解析错误
					StatCache.markSendFailed(reporter.context);
				}
        	}
        } catch (Exception e) {
        	// An exception leaves the events in backup; the next loadEventsToSend moves backup
        	// back to main before sending, so they are sent again.
        	SdkLog.warn(StatReporter.tag, e);
        } finally {
			//解锁
        	reporter.sendLock.unlock();
			//记录最后一次汇报的时间
        	StatConfig.saveLastReportTime(reporter.context);
        }
	}
}
