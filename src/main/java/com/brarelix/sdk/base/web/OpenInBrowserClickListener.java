/*
 * Click handler that opens the web view's original URL in an external activity through
 * ACTION_VIEW. It does nothing when that URL is empty.
 */
package com.brarelix.sdk.base.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brarelix.sdk.base.tool.StringUtils;

final class OpenInBrowserClickListener implements View.OnClickListener{
	
	private BrowserView browserView;
	
	OpenInBrowserClickListener(BrowserView view){
		super();
		this.browserView = view;
	}
	
	@Override
	public final void onClick(View view) {
		String url = browserView.webView.getOriginalUrl();
		if(StringUtils.isNotEmpty(url)){
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// FLAG_ACTIVITY_NEW_TASK is required when the view's context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			browserView.getContext().startActivity(i);
		}
	}
}
