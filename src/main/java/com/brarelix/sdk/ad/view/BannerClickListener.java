/*
 * Closes the banner it was built with when the clicked view is tapped.
 */
package com.brarelix.sdk.ad.view;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
	private FtadBannerView banner;
	
	BannerClickListener(FtadBannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public final void onClick(View v) {
		banner.closeView();
	}
}
