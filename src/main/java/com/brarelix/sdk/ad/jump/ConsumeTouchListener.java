/*
 * Claims every touch by returning true, so touches on the full-screen video view are not passed
 * on.
 */
package com.brarelix.sdk.ad.jump;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

	ConsumeTouchListener(VideoAdView adView) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
