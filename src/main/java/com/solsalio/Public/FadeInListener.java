package com.solsalio.Public;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view as soon as its fade-in starts, so the animation is visible from the first frame.
 */
class FadeInListener implements Animation.AnimationListener {

    private final View view;

    FadeInListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
