/*
 * Toggles the owner's curtain on a click: unless the curtain is locked, it calls setHidden with
 * the content's inverted visibility and animation on.
 */
package com.solsalio.View;

import android.view.View;

class CardToggleClickListener implements View.OnClickListener{
	
	final AdCardHolder owner;
	
	CardToggleClickListener(AdCardHolder h){
		owner = h;
	}
	
	@Override
	public void onClick(View v) {
		if(!owner.curtain.locked)
		{	
			owner.curtain.setHidden(!owner.curtain.isContentVisible(), true);
		}
	}		
}
