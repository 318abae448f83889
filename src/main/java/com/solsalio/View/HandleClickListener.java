package com.solsalio.View;

import android.view.View;

/**
 * In button mode a click on the handle toggles the curtain unless it is locked.
 */
class HandleClickListener implements View.OnClickListener {
	final CurtainView owner;

	HandleClickListener(CurtainView parent) {
		owner = parent;
	}

	@Override
	public void onClick(View v) {
		// Uses the same lock as the gesture path, so clicks during a slide do nothing.
		if (!owner.locked)
			owner.setHidden(!owner.isContentVisible(), true);
	}
}
