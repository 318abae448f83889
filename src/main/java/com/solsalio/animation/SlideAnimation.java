package com.solsalio.animation;

import android.view.animation.Interpolator;

/**
 * Quadratic easing that slows down at the end.
 */
public class SlideAnimation implements Interpolator {

	public SlideAnimation(AnimationDirection direction) {
	}

	@Override
	public float getInterpolation(float t) {
		// At t = 0.5 this gives 0.75, and the slope is 0 at t = 1.
		return 1 - (1 - t) * (1 - t);
	}
}
