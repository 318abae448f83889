package com.solsalio.View;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A file linked from the landing page is handed to the browser, which downloads it.
 */
class WebDownloadListener implements DownloadListener {
	final LandingWebViewActivity activity;

	WebDownloadListener(LandingWebViewActivity parent) {
		activity = parent;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Size, type and user agent are dropped, and only the url is passed on. If no app can
		// handle it, startActivity throws.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
