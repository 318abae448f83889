/*
 * On a click, reports the ad given at construction through a ReportThread and starts an
 * ApkDownloader for its URL, using the launcher's context and ad type.
 */
package com.solsalio.View;

import android.view.View;

import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.ApkDownloader;
import com.solsalio.model.Advertiser;

class InstallButtonClickListener implements View.OnClickListener {
	
	final CurtainLauncher owner;
	private final Advertiser ad;
	
	InstallButtonClickListener(CurtainLauncher l, Advertiser ad)
	{
		owner = l;
		this.ad = ad;
	}
	
	@Override
	public void onClick(View v) {
		new ReportThread(3, owner.context, ad, 
				owner.adType, 2, 0).start();
		new ApkDownloader(owner.context, ad.url, "正在下载应用", "正在下载应用" + ad.title, "", ad, 
				owner.adType, 0);
	}					
}
