/*
 * Removes a view from layout once the animation this listener watches finishes; start and repeat
 * events are ignored.
 */
package com.solsalio.Public;

import android.view.View;
import android.view.animation.Animation;

class HideViewListener implements Animation.AnimationListener{

    private final View view;

    HideViewListener(View view){
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden view also stops taking space.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
