package com.solsalio.Public;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solsalio.animation.AnimationDirection;
import com.solsalio.animation.OvershootAnimation;
import com.solsalio.View.resource.ExchangeAnimations;

/**
 * Static helpers that show or hide views with slide or alpha animations lasting 1000 ms.
 */
public class FadeAnimations {
	
	
	/**
	 * show the view from invisible to visible with 
	 * ease in animation
	 * 
	 * @param mContext activity context
	 * @param v view to be shown
	 */
	public static void showWithAnimation(Context mContext,View v){
		Animation slide = AnimationUtils.loadAnimation(mContext, ExchangeAnimations.getShowAnimId(mContext));
		slide.setInterpolator(new OvershootAnimation(AnimationDirection.OUT, 1, 1)); 
		slide.setDuration(1000);
		// The view is made visible before the animation starts, so its first frame can be drawn.
		v.setVisibility(View.VISIBLE);
		slide.setAnimationListener(new ShowViewListener());
		v.startAnimation(slide);
	}
	
	/**
	 * fade out the view from visible to invisible
	 * 
	 * @param v
	 */
	public static void fadeOut(View v){
		// Animates full opacity to fully transparent. The listener is given the view so it can act
		// on it when the animation ends.
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(1000);
		alpha.setStartTime(200);
		alpha.setAnimationListener(new FadeOutListener(v));
		v.startAnimation(alpha);
	}

	/**
	 * hide the view from visible to invisible with 
	 * ease in animation
	 * 
	 * @param mContext activity context
	 * @param v view to be hidden
	 */
	public static void hideWithAnimation(Context mContext,View v){
		Animation slide = AnimationUtils.loadAnimation(mContext, ExchangeAnimations.getHideAnimId(mContext));
		slide.setInterpolator(new OvershootAnimation(AnimationDirection.OUT, 1, 1)); 
		slide.setDuration(1000);
		// Unlike showWithAnimation, this method does not change visibility itself. That is left to
		// the listener, which receives the view.
		slide.setAnimationListener(new HideViewListener(v));
		v.startAnimation(slide);
	}

	/**
	 * fade in the view from invisible to visible
	 * 
	 * @param v
	 */
	public static void fadeIn(View v){
		// Animates fully transparent to full opacity over 1000 ms.
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(1000);
		alpha.setStartTime(200);
		alpha.setAnimationListener(new FadeInListener(v));
		v.startAnimation(alpha);
	}



}
