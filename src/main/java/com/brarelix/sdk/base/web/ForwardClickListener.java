/*
 * Click handler for the toolbar forward button; it moves the web view one entry forward in
 * history.
 */
package com.brarelix.sdk.base.web;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener{
	
	private BrowserView browserView;
	
	ForwardClickListener(BrowserView view){
		super();
		this.browserView = view;
	}
	
	@Override
	public final void onClick(View view) {
		browserView.webView.goForward();
	}

}
