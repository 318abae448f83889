package com.brarelix.sdk.ad.data;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.tool.StringUtils;

import org.json.JSONObject;

/**
 * 单个广告。adtype决定展示的视图（也是内容类型），clicktype决定点击后的动作；
 * image是图标或弹出图，thumb是广告条背景图，extraImage是点击后展示的大图。
 */
public class AdContent {
	private String adType;
	private String clickType;
	private String trackingUrl;
	private String landingUrl;
	private String jumpUrl;
	private String url;
	private String clickUrl;
	private String webUrl;
	private String imageUrl;
	private String thumbUrl;
	private String extraImageUrl;
	private String message;
	private String buttonText;
	private String textColor;
	private String title;
	private String name;
	private String reportUrl;
	private String showTime;
	private String endTime;
	private String packageName;
	private String downloadUrl;

	/**
	 * The bitmaps are not read from JSON; they stay null until a setter is called.
	 */
	private Bitmap image;
	private Bitmap thumb;
	private Bitmap extraImage;

	/** 服务器的广告对象，缺少的键为空字符串 */
	public static final AdContent fromJson(JSONObject json) {
		// A null object gives null, which isValid rejects.
		if (json == null) {
			return null;
		}
		AdContent ad = new AdContent();
		// optString turns a missing key into an empty string, so getters on a parsed ad never
		// return null for these fields.
		ad.adType = json.optString("adtype");
		ad.clickType = json.optString("clicktype");
		ad.trackingUrl = json.optString("trackingurl");
		ad.landingUrl = json.optString("landingurl");
		ad.jumpUrl = json.optString("jumpurl");
		ad.url = json.optString("url");
		ad.clickUrl = json.optString("clickurl");
		ad.webUrl = json.optString("weburl");
		ad.imageUrl = json.optString("imageurl");
		ad.thumbUrl = json.optString("thumburl");
		ad.extraImageUrl = json.optString("extraimageurl");
		ad.message = json.optString("message");
		ad.buttonText = json.optString("buttontext");
		ad.textColor = json.optString("textcolor");
		ad.title = json.optString("title");
		ad.name = json.optString("name");
		ad.reportUrl = json.optString("reporturl");
		ad.showTime = json.optString("showtime");
		ad.endTime = json.optString("endtime");
		ad.packageName = json.optString("packagename");
		ad.downloadUrl = json.optString("downloadurl");
		return ad;
	}

	public static final boolean isValid(AdContent content) {
		// An ad counts when adtype is non-empty, even if every other field is empty.
		return content != null && StringUtils.isNotEmpty(content.adType);
	}

	public final String getAdType() {
		return adType;
	}

	public final String getClickType() {
		return clickType;
	}

	public final String getTrackingUrl() {
		return trackingUrl;
	}

	public final String getLandingUrl() {
		return landingUrl;
	}

	public final String getJumpUrl() {
		return jumpUrl;
	}

	public final String getUrl() {
		return url;
	}

	public final String getClickUrl() {
		return clickUrl;
	}

	public final String getWebUrl() {
		return webUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getThumbUrl() {
		return thumbUrl;
	}

	public final String getExtraImageUrl() {
		return extraImageUrl;
	}

	public final String getMessage() {
		return message;
	}

	public final String getButtonText() {
		return buttonText;
	}

	public final String getTextColor() {
		return textColor;
	}

	public final String getTitle() {
		return title;
	}

	public final String getName() {
		return name;
	}

	public final String getReportUrl() {
		return reportUrl;
	}

	public final String getShowTime() {
		return showTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * This also changes getContentType, which reads the same field.
	 */
	public final void setAdType(String adType) {
		this.adType = adType;
	}

	/** 内容类型即广告类型，视图改写广告类型后按改写后的类型展示 */
	public final String getContentType() {
		return adType;
	}

	public final Bitmap getImage() {
		return image;
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * The background is the thumb bitmap, which is set through setThumb.
	 */
	public final Bitmap getBackgroundImage() {
		return thumb;
	}

	public final void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public final Bitmap getExtraImage() {
		return extraImage;
	}

	public final void setExtraImage(Bitmap extraImage) {
		this.extraImage = extraImage;
	}
}
