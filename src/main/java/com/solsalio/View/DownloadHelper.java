package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.solsalio.model.Advertiser;

/**
 * The download dialog of an ad and what its click reports.
 */
class DownloadHelper {
	/** The count sent with a download click's report. */
	static int reportSource = 0;

	/**
	 * The active network's type (ConnectivityManager.TYPE_*), or -1 without a network.
	 */
	static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network, for example in airplane mode, the result is -1.
		return info == null ? -1 : info.getType();
	}

	/**
	 * The ad's title and summary with a download button, which reports, downloads and closes.
	 */
	static AlertDialog buildDownloadDialog(Context context, Advertiser ad, int position, int invoker) {
		Button download = new Button(context);
		// A null or empty buttonText falls back to the default label.
		download.setText(ad.buttonText != null && ad.buttonText.length() > 0 ? ad.buttonText : "下载");
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(ad.title).setMessage(ad.summary)
				.setView(download).create();
		// The listener is given the dialog so it can close it after the download starts.
		download.setOnClickListener(new DownloadClickListener(context, ad, position, invoker, dialog));
		return dialog;
	}
}
