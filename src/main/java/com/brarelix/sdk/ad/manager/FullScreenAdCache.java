/*
 * Keeps a JSON list of full-screen ads in the preference key "fullscreenconfig" and picks which
 * one to show next. Each public method reloads the list through loadAdConfig and loadAdList,
 * changes it, and writes the whole array back through saveAdList, so nothing is held in memory
 * between calls. addAd adds an entry unless its name is already stored, and updateLastShowTime
 * stamps the current time on entries with a given name. getFullScreenAdInfo first runs
 * removeExpiredAds, which also rewrites storage, and then prefers entries that were never shown,
 * otherwise the one shown longest ago.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.storage.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdCache {

	private static final String LOG_TAG = FullScreenAdCache.class.getSimpleName();


	/**
	 * Counts raw array entries, so entries that jsonToAdStart would skip or that have expired are
	 * still counted; returns 0 when nothing is stored or the stored text is not valid JSON.
	 */
	public static final int getAdCount(Context context) {
		
		JSONArray adStarts = loadAdConfig(context);
		
		if (adStarts != null) {
			return adStarts.length();
		}

		return 0;
	}
	
	public static final AdData getFullScreenAdInfo(Context context) {

		SdkLog.info(LOG_TAG, "getFullScreenAdInfo");
		
		ArrayList<AdData> adStarts = removeExpiredAds(context);
		AdData fullScreenAd = null;
		
		// Selection rule: the last entry with lastTime 0 wins, otherwise the smallest lastTime,
		// with the earlier index winning ties because the comparison is strict. Example: lastTimes
		// [500, 0, 300, 0] gives index 3; [500, 200, 200] gives index 1.
		if (adStarts != null && adStarts.size() > 0) {
			
			if (adStarts.size() == 1) {
				
				fullScreenAd = adStarts.get(0);
			} else {
				
				AdData adStartInfo = null;
				
				for (int i = 0; i < adStarts.size(); i++) {
					
					adStartInfo = adStarts.get(i);
					
					if (adStartInfo.lastTime == 0) {
						
						fullScreenAd = adStartInfo;
					} else if (fullScreenAd == null || fullScreenAd.lastTime > adStartInfo.lastTime){
						
						fullScreenAd = adStartInfo;
					}
				}
			}
		}

		return fullScreenAd;
	}

	/**
	 * Returns null, not an empty list, when storage is missing, unparsable or an empty array;
	 * callers check for both cases.
	 */
	private static final ArrayList<AdData> loadAdList(Context context) {
		
		JSONArray jArray = loadAdConfig(context);
		ArrayList<AdData> adList = null;
		
		if (jArray == null || jArray.length() == 0) {
			
		} else {
		
			adList = new ArrayList<AdData>();
			for (int i = 0; i < jArray.length(); i++) {
				
				JSONObject adJson = jArray.optJSONObject(i);
				
				if (adJson != null) {
					AdData adStartInfo = jsonToAdStart(adJson);
					if (adStartInfo != null) {
						adList.add(adStartInfo);
					}
				}
			}
		}
		
		return adList;
	}
	
	/**
	 * A JSONException is logged and treated like missing data, so corrupt stored text reads as an
	 * empty cache until something is saved over it.
	 */
	private static final JSONArray loadAdConfig(Context context) {
		
		String strCache = Preferences.getString(context, "fullscreenconfig");
		SdkLog.info(LOG_TAG, "getAdStart:" + strCache);
		JSONArray jArray;
		
		if (strCache == null) {
			jArray = null;
		} else {
			
			try {
				jArray = new JSONArray(strCache);
			} catch (JSONException e) {
				jArray = null;
				e.printStackTrace();
			}
		}
		
		return jArray;
	}
	
	/**
	 * Missing string keys come back from optString as empty strings and a missing "lasttime" as 0,
	 * so an entry that has never been shown reads as lastTime 0.
	 */
	private static final AdData jsonToAdStart(JSONObject json) {
		
		AdData adStartInfo = null;
		if (json != null) {
			
			String name = json.optString("name");
			String url = json.optString("url");
			String reportUrl = json.optString("reporturl");
			String showTime = json.optString("showtime");
			String endTime = json.optString("endtime");
			long lastTime = json.optLong("lasttime");

			if (name != null && url != null && reportUrl != null && endTime != null) {
				
				adStartInfo = new AdData();
				adStartInfo.name = name;
				adStartInfo.url = url;
				adStartInfo.reportUrl = reportUrl;
				adStartInfo.showTime = showTime;
				adStartInfo.endTime = endTime;
				adStartInfo.lastTime = lastTime;
			}
		}
		
		return adStartInfo;
	}

	/**
	 * 更新启动插屏广告信息列表数据
	 */
	public static final void updateLastShowTime(Context context, AdData adData) {

		SdkLog.info(LOG_TAG, "updateFullScreenAdInfo");

		ArrayList<AdData> fullScreenAdList = loadAdList(context);

		if (fullScreenAdList != null && fullScreenAdList.size() > 0) {

			for (int i = 0; i < fullScreenAdList.size(); i++) {

				AdData fullScreenAdInfo = fullScreenAdList.get(i);

				String name1 = fullScreenAdInfo.name;
				String name2 = adData.name;

				boolean isNameEqual = false;

				if (name1 != null && name2 != null && name1.equals(name2)) {

					isNameEqual = true;
				}

				if (isNameEqual) {

					fullScreenAdInfo.lastTime = System.currentTimeMillis();
				}
			}

			saveAdList(context, fullScreenAdList);
		}
	}
	
	/**
	 * Returns true without writing when an entry with the same name already exists, so adding
	 * twice keeps the first entry's fields and its lastTime.
	 */
	public static final boolean addAd(Context context, AdContent content) {

		if (content == null) {
			
			return false;
		} else {
			
			SdkLog.info(LOG_TAG, "addFullScreenAdInfo");

			ArrayList<AdData> fullScreenAdList = loadAdList(context);

			if (fullScreenAdList != null && fullScreenAdList.size() > 0) {
				
				boolean hasSameName = false;
				
				for (int i = 0; i < fullScreenAdList.size(); i++) {

					AdData fullScreenAdInfo = fullScreenAdList.get(i);

					String name1 = fullScreenAdInfo.name;
					String name2 = content.getName();

					boolean isNameEqual = false;

					if (name1 != null && name2 != null && name1.equals(name2)) {

						isNameEqual = true;
					}

					if (isNameEqual) {

						hasSameName = true;
					}
				}
				
				if (!hasSameName) {

					AdData newFullScreenAdInfo = new AdData();
					newFullScreenAdInfo.name = content.getName();
					newFullScreenAdInfo.url = content.getUrl();
					newFullScreenAdInfo.reportUrl = content.getReportUrl();
					newFullScreenAdInfo.showTime = content.getShowTime();
					newFullScreenAdInfo.endTime = content.getEndTime();

					fullScreenAdList.add(newFullScreenAdInfo);

					return saveAdList(context, fullScreenAdList);
				} else {
					
					return true;
				}
			} else {
	
				AdData newFullScreenAdInfo = new AdData();
				newFullScreenAdInfo.name = content.getName();
				newFullScreenAdInfo.url = content.getUrl();
				newFullScreenAdInfo.reportUrl = content.getReportUrl();
				newFullScreenAdInfo.showTime = content.getShowTime();
				newFullScreenAdInfo.endTime = content.getEndTime();

				// Reached both when nothing is stored (null list) and when the stored array is
				// empty.
				if (fullScreenAdList == null) {
					fullScreenAdList = new ArrayList<AdData>();
				}

				fullScreenAdList.add(newFullScreenAdInfo);

				return saveAdList(context, fullScreenAdList);
			}
		}
	}

	/**
	 * 保存包含最新数据的启动信息列表
	 */
	private static final boolean saveAdList(Context context, ArrayList<AdData> adStarts) {

		if (adStarts != null) {

			JSONArray jArray = new JSONArray();

			for (int i = 0; i < adStarts.size(); i++) {

				AdData adStart = adStarts.get(i);

				if (adStart != null) {

					jArray.put(adStart.toJson());
				}
			}

			if (jArray == null) {

				return false;
			} else {

				SdkLog.info(LOG_TAG, "saveAdStarts:" + jArray.toString());
				return Preferences.putString(context, "fullscreenconfig", jArray.toString());
			}
		} else {

			return false;
		}
	}

	/**
	 * 删除已过期的启动广告
	 */
	private static final ArrayList<AdData> removeExpiredAds(Context context) {

		ArrayList<AdData> adStarts = loadAdList(context);

		if (adStarts != null && adStarts.size() > 0) {

			ArrayList<AdData> adNotExpiredStarts = new ArrayList<AdData>();

			for (int i = 0; i < adStarts.size(); i++) {

				AdData adStart = adStarts.get(i);
				String adStartEndTime = adStart.endTime;

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {
					Date end = sdf.parse(adStartEndTime);
					Date now = new Date();

					SdkLog.info(LOG_TAG, "now:" + now.toGMTString() + "   end:" + end.toGMTString());

					if (now.after(end)) {

						SdkLog.info(LOG_TAG, "delete");
					} else {

						SdkLog.info(LOG_TAG, "not delete");
						adNotExpiredStarts.add(adStart);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			saveAdList(context, adNotExpiredStarts);
			return adNotExpiredStarts;
		} else {

			return null;
		}
	}
}
