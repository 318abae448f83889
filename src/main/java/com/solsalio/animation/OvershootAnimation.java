package com.solsalio.animation;

import android.view.animation.Interpolator;

/**
 * Eases out with an overshoot of tension * scale past the end.
 */
public class OvershootAnimation implements Interpolator {
	private final float overshoot;

	public OvershootAnimation(AnimationDirection direction, float tension, float scale) {
		this.overshoot = tension * scale;
	}

	@Override
	public float getInterpolation(float t) {
		// Shifted so that t = 0 gives exactly 0 and t = 1 gives exactly 1.
		t -= 1;
		return t * t * ((overshoot + 1) * t + overshoot) + 1;
	}
}
