/*
 * Click handler for the toolbar close button. It detaches the BrowserView from its parent, then
 * evicts all eight toolbar bitmaps from SoftBitmapCache. Finally it notifies closeListener if one
 * is set. The eviction keys must match the keys BrowserView.scaleBitmap caches under, or the
 * scaled bitmaps stay cached.
 */
package com.brarelix.sdk.base.web;

import android.view.View;

import com.brarelix.sdk.base.bitmap.SoftBitmapCache;
import com.brarelix.sdk.base.viewtool.FtViewHelper;

final class CloseClickListener implements View.OnClickListener{
	
	private BrowserView browserView;
	
	CloseClickListener(BrowserView view){
		super();
		this.browserView = view;
	}
	
	@Override
	public final void onClick(View view) {
		FtViewHelper.removeViewFromSuperView(browserView);

		SoftBitmapCache.evictBitmap("ftbase/browser_banner.png");	
		SoftBitmapCache.evictBitmap("ftbase/browser_close.png");	
		SoftBitmapCache.evictBitmap("ftbase/browser_leftgray.png");
		SoftBitmapCache.evictBitmap("ftbase/browser_leftwhite.png");
		SoftBitmapCache.evictBitmap("ftbase/browser_rightgray.png");
		SoftBitmapCache.evictBitmap("ftbase/browser_rightwhite.png");
		SoftBitmapCache.evictBitmap("ftbase/browser_out.png");	
		SoftBitmapCache.evictBitmap("ftbase/browser_refresh.png");			
		
		// The close listener runs last, after the view is detached and the cache is cleared.
		if(browserView.closeListener != null){
			browserView.closeListener.onClose();
		}
	}

}
