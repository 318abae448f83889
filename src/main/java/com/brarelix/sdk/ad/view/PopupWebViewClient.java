/*
 * WebView client for the popup: it tells the popup when a page has finished and loads every
 * followed link in place.
 */
package com.brarelix.sdk.ad.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PopupWebViewClient extends WebViewClient {

    private PopupAdView owner;

    PopupWebViewClient(PopupAdView view) {
        this.owner = view;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (view != null) {
            owner.onPageLoaded(true);
        }
    }

    /**
     * Loading the URL here and returning true keeps the navigation inside this WebView rather than
     * handing it to another app.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
