/*
 * Builds the ad push request. getRequestUrl returns the fixed endpoint with the inherited ftr
 * parameters appended. getAdPositionParams returns the query body: this class's version, publisher
 * and SDK version fields, followed by the superclass's position parameters.
 */
package com.brarelix.sdk.notify.data;

import android.content.Context;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.BaseAdRequest;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.notify.SdkConfig;

/**
 * 广告Push参数组装，用于构建广告请求的URL。
 * 
 */
public class AdPushRequest extends BaseAdRequest {
	private static final String tag = AdPushRequest.class.getSimpleName();

	private static final String URL = "http://adserver.example/ftad/appadpushreq";

	public AdPushRequest() {
	}

	/**
	 * 获取查询接口URL
	 * 
	 * @return URL
	 */
	public static String getRequestUrl() {

		StringBuffer url = new StringBuffer(URL);

		// appendFtrParam returns a buffer that replaces the one holding only the base URL.
		url = AdPushRequest.appendFtrParam(url.toString());

		SdkLog.info(tag, url.toString());

		return url.toString();
	}

	/**
	 * 组装广告参数。
	 * 
	 * @return 参数
	 */
	public static final StringBuffer buildParams(Context ctx) {
		StringBuffer params = new StringBuffer("version=").append("1.0");
		params.append("&publisherid=").append(SdkConfig.publisherId)
		.append("&sdkversion=").append(FtNotifySdk.getFtNotifySdkVersion())
		.append(BaseAdRequest.buildAdParams(ctx));
		return params;
	}

	@Override
	public final StringBuffer getAdPositionParams(Context context) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(buildParams(context));
		buffer.append(super.getAdPositionParams(context));

		SdkLog.info(tag, buffer.toString());

		return buffer;
	}

}
