/*
 * Close-button handler that asks the wall view's jump listener, when one is set, to dismiss that
 * view.
 */
package com.brarelix.sdk.wall.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private WallListView owner;

	CloseClickListener(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.jumpListener != null) {
			owner.jumpListener.onJumpViewDismiss(owner);
		}
	}
}
