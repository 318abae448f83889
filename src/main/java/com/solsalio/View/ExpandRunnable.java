package com.solsalio.View;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Posted by setHidden: slides the curtain by its content's size, in when it opens and out when it
 * closes, locked until PanelAnimationListener ends the slide.
 */
class ExpandRunnable implements Runnable {
	final CurtainView owner;

	ExpandRunnable(CurtainView parent) {
		owner = parent;
	}

	@Override
	public void run() {
		if (!owner.isHidden && !owner.isContentVisible()) {
			// The content is laid out first, so that the slide knows its size.
			owner.content.setVisibility(View.VISIBLE);
			// Posted again, so the next run comes after layout and finds the content visible with
			// a size.
			owner.post(this);
			return;
		}
		int distance = owner.orientation == LinearLayout.VERTICAL ? owner.slideHeight : owner.slideWidth;
		// Top and left curtains use negative offsets: a 200 px top curtain opens from -200 to 0.
		if (owner.position == CurtainView.TOP || owner.position == CurtainView.LEFT)
			distance = -distance;
		float from = owner.isHidden ? 0 : distance;
		float to = owner.isHidden ? distance : 0;
		if (owner.orientation == LinearLayout.VERTICAL)
			owner.slideAnimation = new TranslateAnimation(0, 0, from, to);
		else
			owner.slideAnimation = new TranslateAnimation(from, to, 0, 0);
		owner.slideAnimation.setDuration(owner.duration);
		owner.slideAnimation.setInterpolator(owner.interpolator);
		owner.slideAnimation.setAnimationListener(owner.animationListener);
		// Locked before the slide starts, so taps during it are ignored until the listener unlocks
		// it.
		owner.locked = true;
		owner.startAnimation(owner.slideAnimation);
	}
}
