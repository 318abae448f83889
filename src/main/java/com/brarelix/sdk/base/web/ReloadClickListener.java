/*
 * Click handler for the toolbar reload button; it reloads the web view's current page.
 */
package com.brarelix.sdk.base.web;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener{
	
	private BrowserView browserView;
	
	ReloadClickListener(BrowserView view){
		super();
		this.browserView = view;
	}
	
	@Override
	public final void onClick(View view) {
		browserView.webView.reload();
	}

}
