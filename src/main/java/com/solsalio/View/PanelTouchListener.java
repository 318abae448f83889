package com.solsalio.View;

import android.view.MotionEvent;
import android.view.View;

/**
 * The handle's touches go to the curtain's gesture detector.
 */
class PanelTouchListener implements View.OnTouchListener {
	final CurtainView owner;

	PanelTouchListener(CurtainView parent) {
		owner = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result. onDown returns true, so the handle keeps getting the rest
		// of the gesture.
		return owner.gestureDetector.onTouchEvent(event);
	}
}
