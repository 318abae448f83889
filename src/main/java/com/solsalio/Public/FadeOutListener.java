package com.solsalio.Public;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view only after the fade-out ends. INVISIBLE keeps the view's space in the layout.
 */
class FadeOutListener implements Animation.AnimationListener {

    private final View view;

    FadeOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
