package com.brarelix.sdk.ad.data;

import com.brarelix.sdk.base.tool.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存的全屏广告：url是图片地址，reportUrl在展示时上报，showTime是展示秒数
 */
public class AdData {
	public String name;
	public String url;
	public String reportUrl;
	public String showTime;
	public String endTime;
	/** 上次展示的时间，0表示未展示过 */
	public long lastTime;

	public static final boolean isValid(AdData ad) {
		return ad != null && StringUtils.isNotEmpty(ad.name) && StringUtils.isNotEmpty(ad.url);
	}

	/**
	 * org.json drops a key whose value is null, so unset strings are missing from the result;
	 * lasttime is always written.
	 */
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("url", url);
			json.put("reporturl", reportUrl);
			json.put("showtime", showTime);
			json.put("endtime", endTime);
			json.put("lasttime", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
