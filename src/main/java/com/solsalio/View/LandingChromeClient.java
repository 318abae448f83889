package com.solsalio.View;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solsalio.Public.ExchangeConstants;

//Tracks the page loading progress, and notifies the LandingWebViewActivity
//when it's finished.
class LandingChromeClient extends WebChromeClient { 
	final LandingWebViewActivity activity;
	LandingChromeClient(LandingWebViewActivity parent){
		activity = parent;
	}
	
	@Override
	public void onProgressChanged(WebView view, int progress) {
		Log.i(ExchangeConstants.LOG_TAG, String.valueOf(progress));
		// hideProgress is reached both here, at 100 percent, and from LandingAnimationListener at
		// animation end.
		if(progress == 100) {
			activity.hideProgress();
		}
	}
}
