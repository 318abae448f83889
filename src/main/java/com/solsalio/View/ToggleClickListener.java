/*
 * Each click hides the drawer's content if it is visible and shows it if not; clicks are ignored
 * while the drawer is locked.
 */
package com.solsalio.View;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final AdvertiserListDrawer owner;
	ToggleClickListener(AdvertiserListDrawer parent){
		owner = parent;
	}
	
	@Override
	public void onClick(View v) {
		if (!owner.drawer.locked) {
			owner.drawer.setHidden(!owner.drawer.isContentVisible(), true);
		}
	}
}
