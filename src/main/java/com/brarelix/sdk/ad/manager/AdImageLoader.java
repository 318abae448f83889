package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.base.bitmap.AdImageStorage;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

public class AdImageLoader {
	private static final String logTag = AdImageLoader.class.getSimpleName();
	private ArrayList ads;
	public AdImageLoader(ArrayList ads) {
		this.ads = ads;
	}

	private static byte[] downloadData(Context context, String url) {
		byte[] data = null;
		if(StringUtils.isNotBlank(url)){
			data = FtHttp.getData(context, url);
		}
		if(data!=null){
			SdkLog.info(logTag, "download data success for url:"+url + " length="+data.length);
			return data;
		}else{
			SdkLog.info(logTag, "download data failed for url:"+url);
			return null;
		}
		
	}
	
	public final void preloadImages(Context context) {
		
		if ((context == null) || (this.ads == null) || (this.ads.size() <= 0)) {
			return;
		}
		byte[] data = null;
		AdContent ad = null;
		Bitmap bitmap = null;
		for (int i = 0; i< this.ads.size(); i++) {
			ad = (AdContent)this.ads.get(i);

			if (ad == null) continue;
			
			if(StringUtils.isNotBlank(ad.getImageUrl())){
				bitmap = AdImageStorage.loadAdImage(ad.getImageUrl());
				if(bitmap ==null){
					data = this.downloadData(context, ad.getImageUrl());
					bitmap = AdImageStorage.saveAdImage(ad.getImageUrl(), data);
				}
				ad.setImage(bitmap);
			}
			
			if(StringUtils.isNotBlank(ad.getThumbUrl())){
				bitmap = AdImageStorage.loadAdImage(ad.getThumbUrl());
				if(bitmap ==null){
					data = this.downloadData(context, ad.getThumbUrl());
					bitmap = AdImageStorage.saveAdImage(ad.getThumbUrl(), data);
				}
				ad.setThumb(bitmap);
			}
			
			if(StringUtils.isNotBlank(ad.getExtraImageUrl())){
				bitmap = AdImageStorage.loadAdImage(ad.getExtraImageUrl());
				if(bitmap ==null){
					data = this.downloadData(context, ad.getExtraImageUrl());
					ad.setExtraImage(AdImageStorage.saveAdImage(ad.getExtraImageUrl(), data));
				}else{
					ad.setExtraImage(bitmap);
				}
			}
		}
		
	}
}
