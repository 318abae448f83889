/*
 * Any click makes the CurtainView call setHidden(false, true), so this handler only shows the
 * content and never hides it.
 */
package com.solsalio.View;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
	final CurtainView owner;
	PanelClickListener(CurtainView parent){
		owner =  parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.setHidden(false, true);
	}
}
