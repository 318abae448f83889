/*
 * Holds one ad notification parsed from a JSON object. fromJson copies the view fields (how the
 * notification looks) and the click fields (what a tap does) as strings, and isValid decides
 * whether that combination is usable. Parsing also has a global side effect: a numeric pushtime
 * key may reset PushChecker.maxDailyRequests. The two bitmaps are never touched by parsing and
 * stay null until a caller sets them through setImage and setIcon.
 */
package com.brarelix.sdk.notify.data;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.notify.push.PushChecker;

import org.json.JSONObject;

/**
 * 单个广告实体。
 * 
 */
public class AdContent {
	private static final String tag = AdContent.class.getSimpleName();

	/**
	 * All string fields are written only by fromJson. For a non-null JSON object, optString stores
	 * an absent key as an empty string rather than null.
	 */
	private String adViewType;
	private String adViewParam1;
	private String adViewParam2;
	private String adViewUrl1;
	private String adViewStatUrl1;
	private String adClickType;
	private String adClickUrl1;
	private String adClickUrl2;
	private String adClickParam1;
	private String adClickParam2;
	private String adClickParam3;
	private String adClickParam4;
	private String adClickStatUrl1;
	private Bitmap image;
	private Bitmap icon;

	public AdContent() {
	}

	/**
	 * Returns null only for a null argument. Any other object yields an instance, even one with no
	 * recognised keys, so callers still need isValid.
	 */
	public static final AdContent fromJson(JSONObject contentJson) {
		if (null == contentJson)
			return null;
		
		String adClickType = null;
		String adClickUrl1 = null;
		String adClickUrl2 = null;
		String adClickParam1 = null;
		String adClickParam2 = null;
		String adClickParam3 = null;
		String adClickParam4 = null;
		String adClickStatUrl1 = null;
		String adViewType = null;
		String adViewParam1 = null;
		String adViewParam2 = null;
		String adViewUrl1 = null;
		String adViewStatUrl1 = null;
		
		if (null != contentJson) {
			// pushtime is not an ad field; it overrides the shared daily request limit. When a
			// response carries several ads, the last one with an acceptable value decides the
			// limit.
			String pushtime = contentJson.optString("pushtime");
			if (StringUtils.isNotEmpty(pushtime)) {
				// The default of 2 means a non-numeric pushtime such as "abc" still sets the
				// limit, to 2. The failed parse leaves this default in place, and it lies inside
				// the accepted range.
				int maxDailyRequest = 2;
				try {
					maxDailyRequest = Integer.parseInt(pushtime);
				} catch (NumberFormatException e) {
				}
				// Only 1 to 9 is accepted: "5" sets the limit to 5, while "0" or "12" leave the
				// current limit unchanged.
				if (maxDailyRequest > 0 && maxDailyRequest < 10) {
					PushChecker.maxDailyRequests = maxDailyRequest;
				}
			}
			
			adClickType = contentJson.optString("adclicktype");
			adClickUrl1 = contentJson.optString("adclickurl1");
			adClickUrl2 = contentJson.optString("adclickurl2");
			adClickParam1 = contentJson.optString("adclickparam1");
			adClickParam2 = contentJson.optString("adclickparam2");
			adClickParam3 = contentJson.optString("adclickparam3");
			adClickParam4 = contentJson.optString("adclickparam4");
			adClickStatUrl1 = contentJson.optString("adclickstaturl1");
			
			adViewType = contentJson.optString("adviewtype");
			adViewParam1 = contentJson.optString("adviewparam1");
			adViewParam2 = contentJson.optString("adviewparam2");
			adViewUrl1 = contentJson.optString("adviewurl1");
			adViewStatUrl1 = contentJson.optString("adviewstaturl1");
		}
		
		AdContent cont = new AdContent();
		cont.adClickType = adClickType;
		cont.adClickUrl1 = adClickUrl1;
		cont.adClickUrl2 = adClickUrl2;
		cont.adClickParam1 = adClickParam1;
		cont.adClickParam2 = adClickParam2;
		cont.adClickParam3 = adClickParam3;
		cont.adClickParam4 = adClickParam4;
		cont.adClickStatUrl1 = adClickStatUrl1;
		
		cont.adViewType = adViewType;
		cont.adViewParam1 = adViewParam1;
		cont.adViewParam2 = adViewParam2;
		cont.adViewUrl1 = adViewUrl1;
		cont.adViewStatUrl1 = adViewStatUrl1;
		
		SdkLog.verbose(tag, "adViewType:" + cont.adViewType);
		SdkLog.verbose(tag, "adViewParam1:" + cont.adViewParam1);
		SdkLog.verbose(tag, "adViewParam2" + cont.adViewParam2);
		SdkLog.verbose(tag, "adViewUrl1:" + cont.adViewUrl1);
		SdkLog.verbose(tag, "adViewStatUrl1:" + cont.adViewStatUrl1);
		
		SdkLog.verbose(tag, "adClickType:" + cont.adClickType);
		SdkLog.verbose(tag, "adClickUrl1:" + cont.adClickUrl1);
		SdkLog.verbose(tag, "adClickUrl2:" + cont.adClickUrl2);
		SdkLog.verbose(tag, "adClickParam1:" + cont.adClickParam1);
		SdkLog.verbose(tag, "adClickParam2:" + cont.adClickParam2);
		SdkLog.verbose(tag, "adClickParam3:" + cont.adClickParam3);
		SdkLog.verbose(tag, "adClickParam4:" + cont.adClickParam4);
		SdkLog.verbose(tag, "adClickStatUrl1:" + cont.adClickStatUrl1);

		return cont;
	}
	
	/**
	 * 校验通知显示参数是否有效
	 * @param content 
	 * @return true 有效; false 无效
	 */
	public static final boolean isValid(AdContent content) {
		// The view fields are checked first, and the click fields are never examined when those
		// fail; both halves must pass. View type "2" needs a valid adViewUrl1 plus both view
		// params, "3" needs only the URL, and "10" needs the URL and adViewParam1. Any other type,
		// an empty type or a null content is rejected.
		boolean isAdViewValid = false;
		// 判断通知显示参数是否有效
        if (null != content && StringUtils.isNotEmpty(content.adViewType)) {
        	// Types are compared as exact strings, so " 2" or "02" falls through to the rejecting
        	// else branch.
        	if (content.adViewType.equals("2")) {
        		if (StringUtils.isValidUrl(content.adViewUrl1) && StringUtils.isNotEmpty(content.adViewParam1) && StringUtils.isNotEmpty(content.adViewParam2)) {
        			isAdViewValid = true;
        		}
        	} else if (content.adViewType.equals("3")) {
        		if (StringUtils.isValidUrl(content.adViewUrl1)) {
        			isAdViewValid = true;
        		}
        	} else if (content.adViewType.equals("10")) {
        		if (StringUtils.isValidUrl(content.adViewUrl1) && StringUtils.isNotEmpty(content.adViewParam1)) {
        			isAdViewValid = true;
        		}
        	} else { // 默认不处理
    			isAdViewValid = false;
    		}
        } else {
        	isAdViewValid = false;
        }
        
    	if (!isAdViewValid) {
    		return false;
    	}
        
        // 判断通知点击处理参数是否有效
    	boolean isAdClickValid = false;
        // Click type "2" needs two valid URLs and all four click params, while "1" needs only a
        // valid adClickUrl1. For example, type "1" with an empty adClickUrl2 still passes, but
        // type "2" with any one param empty fails. Neither half checks the stat URLs.
        if (null != content && StringUtils.isNotEmpty(content.adClickType)) {
        	if (content.adClickType.equals("2")) {
        		if (StringUtils.isValidUrl(content.adClickUrl1) && StringUtils.isValidUrl(content.adClickUrl2) && StringUtils.isNotEmpty(content.adClickParam1) && StringUtils.isNotEmpty(content.adClickParam2) && StringUtils.isNotEmpty(content.adClickParam3) && StringUtils.isNotEmpty(content.adClickParam4)) {
        			isAdClickValid = true;
        		}
        	} else if (content.adClickType.equals("1")) {
        		if (StringUtils.isValidUrl(content.adClickUrl1)) {
        			isAdClickValid = true;
        		}
        	} else { // 默认不处理
        		isAdClickValid = false;
        	}
        } else {
        	isAdClickValid = false;
        }
        
        return isAdClickValid;
	}

	public final String getAdViewType() {
		return adViewType;
	}

	public final String getAdViewParam1() {
		return adViewParam1;
	}
	
	public final String getAdViewParam2() {
		return adViewParam2;
	}
	
	public final String getAdViewUrl1() {
		return adViewUrl1;
	}
	
	public final String getAdViewStatUrl1() {
		return adViewStatUrl1;
	}
	
	public final String getAdClickType() {
		return adClickType;
	}

	public final String getAdClickUrl1() {
		return adClickUrl1;
	}
	
	public final String getAdClickUrl2() {
		return adClickUrl2;
	}
	
	public final String getAdClickParam1() {
		return adClickParam1;
	}
	
	public final String getAdClickParam2() {
		return adClickParam2;
	}
	
	public final String getAdClickParam3() {
		return adClickParam3;
	}
	
	public final String getAdClickParam4() {
		return adClickParam4;
	}

	public final String getAdClickStatUrl1() {
		return adClickStatUrl1;
	}
	
	public final Bitmap getImage() {
		return image;
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}

}
