package com.brarelix.sdk.base.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that opens links in itself and tells its PageEventListener of each page's loading.
 */
public class AdWebView extends WebView {

	private PageEventListener pageListener;

	public AdWebView(Context context) {
		super(context);
		// Setting a WebViewClient makes links load in this view instead of a browser.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The listener is read at each event, so setting or clearing it takes effect at
				// the next one.
				if (pageListener != null) {
					pageListener.onPageStarted(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (pageListener != null) {
					pageListener.onPageFinished(view, url);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (pageListener != null) {
					// newProgress runs from 0 to 100.
					pageListener.onProgressChanged(view, newProgress);
				}
			}
		});
	}

	public final void setPageListener(PageEventListener listener) {
		this.pageListener = listener;
	}
}
