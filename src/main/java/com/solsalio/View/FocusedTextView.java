/*
 * Text view that always reports being focused, so focus-dependent TextView behaviour such as
 * marquee scrolling runs.
 */
package com.solsalio.View;

import android.content.Context;
import android.widget.TextView;

class FocusedTextView extends TextView {
	final AdvertiserDrawer owner;
	FocusedTextView(AdvertiserDrawer parent, Context c){
		super(c);
		owner = parent;
	}
	
	@Override
    public boolean isFocused() {
        return true;
    }
}
