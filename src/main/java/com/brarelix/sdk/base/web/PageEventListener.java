package com.brarelix.sdk.base.web;

import android.webkit.WebView;

/**
 * Told when a page starts, progresses and finishes loading.
 */
public interface PageEventListener {
	public void onPageStarted(WebView view, String url);
	public void onPageFinished(WebView view, String url);
	/**
	 * newProgress is the WebChromeClient value, from 0 to 100.
	 */
	public void onProgressChanged(WebView view, int newProgress);
}
