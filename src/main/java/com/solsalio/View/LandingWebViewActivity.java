/*
 * Shows the page named by the intent's "url" extra in a full-window WebView with no title bar.
 * When a URL is present, it starts a looping progress image animation, attaches chrome, web view
 * and download handlers built with this activity, loads the page and makes the close button finish
 * the screen. hideProgress hides the progress image again.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeViewIds;

public class LandingWebViewActivity extends Activity {
	/**
	 * The activity itself, used for the resource lookups.
	 */
	private Context context = this;

	Animation progressAnimation;

	void hideProgress() {
		// Looks the view up again on each call instead of caching it.
		ImageView progress = (ImageView) findViewById(ExchangeViewIds.progressImageId(context));
		progress.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ExchangeLayouts.landingPageLayout(context));
		String url = this.getIntent().getStringExtra("url");

		Log.i(ExchangeConstants.LOG_TAG, String.valueOf(url));

		// With no URL, the layout stays on screen but nothing loads and the close button gets no
		// listener.
		if (url != null) {
			showProgress();
			WebView webview = (WebView) findViewById(ExchangeViewIds.webViewId(context));
			webview.setWebChromeClient(new LandingChromeClient(this));
			webview.setWebViewClient(new LandingErrorWebViewClient(this));

		
			webview.setDownloadListener(new WebDownloadListener(this));
			webview.loadUrl(url);

			Button close = (Button)findViewById(ExchangeViewIds.closeButtonId(context));
			close.setOnClickListener(new FinishClickListener(this));

		}
	}

	public void showProgress() {
		ImageView progress = (ImageView) findViewById(ExchangeViewIds.progressImageId(context));
		progress.setBackgroundResource(DrawableResolver.progressDrawable(context));
		progress.setVisibility(View.VISIBLE);
		// The animation is loaded once and reused. The interpolator and listener are set again on
		// every call.
		if (progressAnimation == null)
			progressAnimation = AnimationUtils.loadAnimation(this, DrawableResolver.progressAnimation(context));
		progressAnimation.setInterpolator(new LinearInterpolator());
		progressAnimation.setAnimationListener(new LandingAnimationListener(this));
		progress.startAnimation(progressAnimation);
	}

}
