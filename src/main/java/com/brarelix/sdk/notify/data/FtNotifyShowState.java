/*
 * Reasons a notification failed to show; this is the argument type of onNotifyShowFail.
 */
package com.brarelix.sdk.notify.data;

public enum FtNotifyShowState {
	app_had_install,
	
	bitmap_download_error,
	
	content_view_type_error,
	
	shortcut_had_create,
	
	shortcut_create_error
}
