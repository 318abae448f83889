/*
 * Keeps a CurtainView's state in step with its panel animation: ANIMATING on start, READY on end.
 * It then forwards each event to the view's extra listeners. At the end, owner.isHidden picks the
 * final layout: content gone, overlay hidden and expanded false, or expanded true.
 */
package com.solsalio.View;

import android.view.View;
import android.view.animation.Animation;

import java.util.Iterator;

class PanelAnimationListener implements Animation.AnimationListener {
	final CurtainView owner;
	PanelAnimationListener(CurtainView parent){
		owner = parent;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// State changes before forwarding, so outside listeners already see ANIMATING.
		owner.state = AnimationState.ANIMATING;
		// Forwarding is skipped while the listener list is null.
		if (owner.animationListeners != null) {
			Iterator<Animation.AnimationListener> iter = owner.animationListeners.iterator();
			while (iter.hasNext()) iter.next().onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (owner.animationListeners != null) {
			Iterator<Animation.AnimationListener> iter = owner.animationListeners.iterator();
			while (iter.hasNext()) iter.next().onAnimationRepeat(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// READY is set first, so every branch below and every outside listener sees the animation
		// as finished.
		owner.state = AnimationState.READY;
		if (owner.isHidden) {
			owner.content.setVisibility(View.GONE);
			owner.hideOverlay();
			owner.expanded = false;
		} else {
			owner.expanded = true;
		}
		// The background is restored in both branches, before outside listeners get the end event.
		owner.restoreBackground();
		if (owner.animationListeners != null) {
			Iterator<Animation.AnimationListener> iter = owner.animationListeners.iterator();
			while (iter.hasNext()) iter.next().onAnimationEnd(animation);
		}
	}
}
