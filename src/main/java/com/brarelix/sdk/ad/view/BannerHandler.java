/*
 * On message 1, opens an AdDialog for the banner's adUrl, with the banner as host and as jump
 * listener; other codes and null messages do nothing.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;

import com.brarelix.sdk.ad.jump.AdDialog;

final class BannerHandler extends Handler {
	private FtadBannerView banner;
	
	BannerHandler(FtadBannerView banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message != null) {
			switch (message.what) {
			case 1:
				AdDialog dialog = new AdDialog(banner.getContext());
				dialog.setUrl(banner.adUrl);
				dialog.setJumpListener(banner);
				dialog.setHostView(banner);
				dialog.show();
				break;
			default:
				break;
			}
		}
	}
	
}
