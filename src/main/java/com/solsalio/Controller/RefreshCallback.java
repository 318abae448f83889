/*
 * Callback invoked once a scheduled refresh interval has elapsed.
 */
package com.solsalio.Controller;

public interface RefreshCallback {
	 void onRefresh();
}
