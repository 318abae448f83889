/*
 * Holds the item, list position, invoker and dialog needed when the download button is clicked.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.ApkDownloader;
import com.solsalio.model.Advertiser;

//reports the click, starts downloading the advertised app
//and closes the dialog
class DownloadClickListener implements View.OnClickListener {

	private final Advertiser item;
	private final int invoker;
	private final int position;
	private final Context context;
	private final AlertDialog dialog;
	
	DownloadClickListener(Context context, Advertiser item, int position, int invoker, AlertDialog dialog){
		this.context = context;
		this.item = item;
		this.invoker = invoker;
		this.position = position;
		this.dialog = dialog;
	}
	
    public void onClick(View v) {
    	
    	// The network type is read fresh on each click and sent along with the report.
    	int networkType = DownloadHelper.getNetworkType(context);
    	
    	(new ReportThread(3, 
				context, 
				item, 
				DownloadHelper.reportSource,
				networkType,
				position)).start();
    	
    	// The downloader is not stored, so nothing here can query or stop it after construction.
    	new ApkDownloader(context, item.url,
				"\u6b63\u5728\u4e0b\u8f7d\u5e94\u7528",
				"\u6b63\u5728\u4e0b\u8f7d\u5e94\u7528" + item.title, 
				"", item,
				invoker, 
				position);
    	
    	// The dialog is cancelled only after the report thread has started and the downloader has
    	// been built.
    	dialog.cancel();
    	
    }
}
