/*
 * Handles touches on an advertiser button: it finds the highlight view inside the touched view,
 * shows the pressed background on press and the normal one on release or cancel. Releasing also
 * opens DownloadHelper's download dialog for the advertiser and the owner's type, with position 0.
 */
package com.solsalio.View;

import android.view.MotionEvent;
import android.view.View;

import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.model.Advertiser;

class ButtonTouchListener implements View.OnTouchListener{

	private final Advertiser ad;
	final AdvertiserDrawer owner;
	
	ButtonTouchListener(AdvertiserDrawer parent, Advertiser ad){
		owner = parent;
		this.ad = ad;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
        // Without a highlight view no background changes and no dialog opens, but the event is
        // still consumed.
        View view = v.findViewById(ExchangeViewIds.highlightView(owner.context));
        if (view != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	view.setBackgroundResource(DrawableResolver.pressedBackground(owner.context));
                    break;

                case MotionEvent.ACTION_UP:
                	DownloadHelper.buildDownloadDialog(owner.context, ad, owner.type, 0).show();
                	// falls through to restore the normal background
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                	view.setBackgroundResource(DrawableResolver.normalBackground(owner.context));
                    break;

                default:
                    break;
            }
        }
        // Returning true for ACTION_DOWN is what makes the later UP and CANCEL events arrive here.
        return true;
    }

}
