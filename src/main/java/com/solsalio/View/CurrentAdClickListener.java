/*
 * Handles a click on the panel's current ad by branching on its sourceType. Type 1 reports and
 * starts an APK download. Types 2 and 4 report and open LandingWebViewActivity with the ad's URL.
 * Type 3 starts a download, reports, and also opens the URL with ACTION_VIEW. Any other type
 * reports and opens PearlCurtainActivity at the service's current index.
 */
package com.solsalio.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.ApkDownloader;
import com.solsalio.model.Advertiser;

class CurrentAdClickListener implements View.OnClickListener{
	final AdPanel owner;
	private final Advertiser ad;
	
	CurrentAdClickListener(AdPanel panel, Advertiser ad)
	{
		owner = panel;
		this.ad = ad;
	}
	
	@Override
	public void onClick(View v) {
		Advertiser curAd = owner.dataService.getCurAd();
		int adSrc = curAd.sourceType;
		if(adSrc == 1){
			new ReportThread(3, owner.context, 
    					curAd, owner.adType, 1, 0).start();
			new ApkDownloader(owner.context, 
					curAd.url, 
					"下载应用", 
					"正在下载" + curAd.title, 
					"", curAd, owner.adType, 0);		    			
		}
		else if(adSrc == 2 ||
				adSrc == 4){
    		try {
    			new ReportThread(2, owner.context, 
    					curAd, owner.adType, 1, 0).start();
    			@SuppressWarnings("rawtypes")
    			Class websiteClass = Class.forName("com.solsalio.View.LandingWebViewActivity");
    			Intent intent = new Intent(owner.context, 
                         websiteClass);
    			intent.putExtra("url", curAd.url);
    			owner.context.startActivity(intent);
    			} catch (ClassNotFoundException e) {
    				e.printStackTrace();
    			}   			
    		}
    		else if(adSrc == 3){
    			new ApkDownloader(owner.context, curAd.url, 
    					"下载应用", "正在下载" + curAd.title, "", curAd, owner.adType, 0);
    	    	new ReportThread(2, owner.context, 
    	    			curAd, owner.adType, 1, 0).start();
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(curAd.url));
    			owner.context.startActivity(intent); 
    		}
    		else{
				new ReportThread(2, owner.context, 
						ad, owner.adType, 1, 0).start();
				// The service reaches the activity through a static field set before the intent is
				// sent; only the index travels in the bundle.
				PearlCurtainActivity.exchangeDataService = owner.dataService;
				Intent intent = new Intent(owner.context, PearlCurtainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", owner.dataService.curIndex);
				intent.putExtras(bundle);
				owner.context.startActivity(intent);
    		}
	}
	
}
