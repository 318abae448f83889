/*
 * On a click, reports the service's current ad and starts an ApkDownloader for it. The report uses
 * the holder's context, while the download uses the context given to this listener.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;

import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.ApkDownloader;
import com.solsalio.model.Advertiser;

class InstallClickListener implements View.OnClickListener
{
	final AdCardHolder owner;
	private final Context context;
	
	InstallClickListener(AdCardHolder h, Context ctx)
	{
		owner = h;
		context = ctx;
	}
	
	@Override
	public void onClick(View v) {
		new ReportThread(3, owner.context, owner.dataService.getCurAd(), 
				owner.adType, 2, 0).start();
		// getCurAd is called again here, so the download uses whatever ad is current at this
		// point.
		final Advertiser ad = owner.dataService.getCurAd();
		new ApkDownloader(context, ad.url, "正在下载应用", "正在下载应用" + ad.title, "", ad, owner.adType, 0);
	}					
}
