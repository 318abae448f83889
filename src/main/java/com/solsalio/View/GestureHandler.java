package com.solsalio.View;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on a curtain's handle: a tap or a fling toggles the curtain unless it is locked.
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {
	final CurtainView owner;

	GestureHandler(CurtainView parent) {
		owner = parent;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Must return true, or the detector sees no tap or fling after the down.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		toggle();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		toggle();
		return true;
	}

	void toggle() {
		// Any fling toggles, whatever its direction or speed.
		if (!owner.locked)
			owner.setHidden(!owner.isContentVisible(), true);
	}
}
