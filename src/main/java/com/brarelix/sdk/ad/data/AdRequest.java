package com.brarelix.sdk.ad.data;

import android.content.Context;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.base.log.SdkLog;

public class AdRequest extends com.brarelix.sdk.base.net.BaseAdRequest {
	private static final String logTag = AdRequest.class.getSimpleName();
	private String publisherId = "";
	private String adType ="";
	public AdRequest(String publisherId){
		this.publisherId = publisherId;
	}
	public final static StringBuffer buildBaseParams(Context context, String publisherId){

		StringBuffer builder = new StringBuffer();
		builder.append("version=").append("3.0");
		builder.append("&publisherid=").append(publisherId);
		builder.append("&testmode=").append(AdConfig.testMode?"1":"0");
		builder.append("&sdkversion=").append("3.1");
		builder.append(buildAdParams(context));
		
		return builder;
	}
	@Override
	public final StringBuffer getAdPositionParams(Context context){
		StringBuffer builder = buildBaseParams(context, publisherId);
		builder.append("&adtype=");
		builder.append(this.adType);
		builder.append(super.getAdPositionParams(context));
  
		SdkLog.info(logTag, builder.toString());
		return builder;
	}
		
	public static String getRequestUrl() {
		
		String requestUrl = appendFtrParam("http://www.adserver.example/ftad/appadreq").toString();
		SdkLog.info(logTag, requestUrl);
		return requestUrl;
	}
	
	public final String getPublisherId() {
		return this.publisherId;
	}

	public final void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	
	public final String getAdType(){
		return this.adType;
	}
	
	public final void setAdType(String adType){
		this.adType = adType;
	}

	public final void doNothing(String adSizeIndex) {}
}
