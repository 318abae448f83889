package com.solsalio.Public;

import android.view.animation.Animation;

/**
 * The view is made visible before the show animation starts, so there is nothing left to do.
 */
class ShowViewListener implements Animation.AnimationListener {

    /**
     * Nothing is reset at the end, so the view stays visible.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
