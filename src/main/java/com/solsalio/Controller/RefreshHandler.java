/*
 * Calls the owning RefreshThread's callback for any message received; that callback must be
 * non-null.
 */
package com.solsalio.Controller;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final RefreshThread owner;

	RefreshHandler(RefreshThread owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.callback.onRefresh();
	}
}
