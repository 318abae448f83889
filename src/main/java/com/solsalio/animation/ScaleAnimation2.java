package com.solsalio.animation;

import android.view.animation.Interpolator;

/**
 * Eases with an overshoot of tension * scale past the end (OUT) or before the start (IN).
 */
public class ScaleAnimation2 implements Interpolator {
	private final AnimationDirection direction;
	private final float overshoot;

	public ScaleAnimation2(AnimationDirection direction, float tension, float scale) {
		this.direction = direction;
		this.overshoot = tension * scale;
	}

	@Override
	public float getInterpolation(float t) {
		if (direction == AnimationDirection.IN)
			return t * t * ((overshoot + 1) * t - overshoot);
		t -= 1;
		return t * t * ((overshoot + 1) * t + overshoot) + 1;
	}
}
