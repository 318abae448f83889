/*
 * Animation listener bound to a LandingWebViewActivity that ignores start and repeat events and
 * calls hideProgress only when the animation ends.
 */
package com.solsalio.View;

import android.view.animation.Animation;

//Shows the landing content once the animation has ended.
class LandingAnimationListener implements Animation.AnimationListener {
	final LandingWebViewActivity activity;
	LandingAnimationListener(LandingWebViewActivity parent){
		activity = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.hideProgress();
	}
}
