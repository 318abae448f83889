package com.solsalio.animation;

import android.view.animation.Interpolator;

/**
 * Quadratic easing: IN speeds up, OUT slows down.
 */
public class SlideAnimation implements Interpolator {
	private final AnimationDirection direction;

	public SlideAnimation(AnimationDirection direction) {
		this.direction = direction;
	}

	@Override
	public float getInterpolation(float t) {
		if (direction == AnimationDirection.IN)
			return t * t;
		return 1 - (1 - t) * (1 - t);
	}
}
