/*
 * Forwards a tap on the content layout to AdContentLayout.handleClick, which runs the click
 * animation or dispatches the click.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {
	private AdContentLayout adContentLayout;
	
	ContentClickListener(AdContentLayout adContentLayout) {
		this.adContentLayout = adContentLayout;
	}
	
	@Override
	public final void onClick(View v) {
		AdContentLayout.handleClick(adContentLayout);
	}
}
