/*
 * Web view client that shows a short toast on page load errors.
 */
package com.solsalio.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class LandingErrorWebViewClient extends WebViewClient {
	final LandingWebViewActivity activity;
	LandingErrorWebViewClient(LandingWebViewActivity parent){
		activity = parent;
	}
	
	@Override 
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         // Only the description goes into the message; errorCode and failingUrl are not shown.
         Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
     }
}
