/*
 * Click handler for the toolbar back button; it moves the browser's web view one entry back in
 * history.
 */
package com.brarelix.sdk.base.web;

import android.view.View;

final class BackClickListener implements View.OnClickListener{
	
	private BrowserView browserView;
	
	BackClickListener(BrowserView view) {
		super();
		this.browserView = view;
	}

	@Override
	public final void onClick(View view) {
		browserView.webView.goBack();
	}
	
}
