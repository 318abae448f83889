/*
 * Applies door-curtain state changes by message code on the handler's thread: 1 resizes the
 * curtain, 2 and 4 switch from the banner to the full-screen page, and 3 switches back.
 */
package com.brarelix.sdk.ad.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

final class CurtainHandler extends Handler {
	private FtadDoorCurtainView curtain;
	
	CurtainHandler(FtadDoorCurtainView curtain) {
		this.curtain = curtain;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if (message != null) {
			switch (message.what) {
			case 1:
				// arg1 is the new height in pixels; the cast needs the curtain to sit in a
				// FrameLayout.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curtain.getLayoutParams();
				params.height = message.arg1;
				curtain.setLayoutParams(params);
				break;
			case 2:
				curtain.bannerView.setVisibility(View.GONE);
				curtain.imageView.setImageBitmap(curtain.otherBitmap);
				curtain.jumpWebView.setVisibility(View.VISIBLE);
				if(curtain.adStatusListener != null){
					// Only codes 2 and 3 report full-screen show or close to the status listener.
					curtain.adStatusListener.onAdFullScreenShow(curtain.getAdIdentify());
				}
				break;
			case 3:
				curtain.bannerView.setVisibility(View.VISIBLE);
				curtain.imageView.setImageBitmap(curtain.currentBitmap);
				curtain.jumpWebView.setVisibility(View.GONE);
				if(curtain.adStatusListener != null){
					curtain.adStatusListener.onAdFullScreenClose(curtain.getAdIdentify());
				}
				break;
			// Same view switch as code 2 but with no onAdFullScreenShow report; the touch listener
			// sends this code during drags.
			case 4:
				curtain.bannerView.setVisibility(View.GONE);
				curtain.imageView.setImageBitmap(curtain.otherBitmap);
				curtain.jumpWebView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
