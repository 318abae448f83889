/*
 * Callback that CloseClickListener fires after the browser view is removed and its toolbar bitmaps
 * are evicted.
 */
package com.brarelix.sdk.base.web;

public interface BrowserCloseListener {
	public abstract void onClose();
}
