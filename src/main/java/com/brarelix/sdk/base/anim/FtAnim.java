/*
 * Lazily builds and hands out shared Android view animations: fades, a grow-then-vanish scale, a
 * horizontal shake, full-size slides along each edge, and a pair of horizontal stretch and shrink
 * effects. Each getter is synchronized on the class, creates its animation on the first call,
 * keeps it in a static field and returns that same instance on every later call. Any change a
 * caller makes, such as to the duration or a listener, is therefore seen by every other user of
 * that getter.
 */
package com.brarelix.sdk.base.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class FtAnim {

	/// fade in animation
	private static Animation fadeInAnim;
	/**
	 * Opacity goes from fully transparent (0) to fully opaque (1) over 1000 ms; the fade-out below
	 * runs the same range in reverse.
	 */
	public static final synchronized Animation getFadeInAnim(){
		if(fadeInAnim==null){
			fadeInAnim	= new AlphaAnimation(0,1);
			fadeInAnim.setDuration(1000);
		}
		return fadeInAnim;
	}

	/// fade out animation
	private static Animation fadeOutAnim;
	public static final synchronized Animation getFadeOutAnim(){
		if(fadeOutAnim==null){
			fadeOutAnim 	= new AlphaAnimation(1,0);
			fadeOutAnim.setDuration(1000);
		}
		return fadeOutAnim;
	}

	private static Animation scaleAnim;
	/**
	 * Scales both axes about the view centre. The cycle interpolator maps time t to
	 * sin(2π·(-0.75)·t) and scale = 1 minus that value: at t=1/3 it reaches 2, at t=2/3 it is back
	 * to 1, and at t=1 it is 0. The view swells to twice its size and then collapses to nothing
	 * within 1000 ms.
	 */
	public static final synchronized Animation getScaleAnim(){
		if(scaleAnim==null){
			// scale animation
			scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setInterpolator(new CycleInterpolator(-0.75f));
			scaleAnim.setDuration(1000);
		}
		return scaleAnim;
	}

	private static Animation shakeAnim;
	/**
	 * Moves from 10% of the view's own width to the left to 10% to the right. At 100 ms a pass
	 * with 5 repeats there are six passes, 600 ms in all, and each restart jumps back to the left
	 * offset.
	 */
	public static final synchronized Animation getShakeAnim(){
		if(shakeAnim==null){
			// shake animation
			shakeAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -0.1f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.1f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0f); 	
			shakeAnim.setDuration(100);
			shakeAnim.setRepeatCount(5);
		}
		return shakeAnim;
	}

	/// slide left in animation
	private static Animation slideLeftInAnim;
	/**
	 * Offsets are fractions of the view's own size, so -1.0 to 0.0 starts one full width to the
	 * left and ends at the laid-out position. The slide getters below use the same scheme on a
	 * single axis.
	 */
	public static final synchronized Animation getSlideLeftInAnim(){
		if(slideLeftInAnim==null){
			slideLeftInAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,	
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f	
			);			
			slideLeftInAnim.setDuration(1000);
		}
		return slideLeftInAnim;
	}

	/// silde left out animation
	private static Animation slideLeftOutAnim;
	public static final synchronized Animation getSlideLeftOutAnim(){
		if(slideLeftOutAnim==null){
			slideLeftOutAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, 0.0f			
			);
			slideLeftOutAnim.setDuration(1000);
		}
		return slideLeftOutAnim;
	}

	/// slide right in animation
	private static Animation slideRightInAnim;
	public static final synchronized Animation getSlideRightInAnim(){
		if(slideRightInAnim==null){
			// Enters from one width to the right (+1.0) and ends in place.
			slideRightInAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,	
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f	
			);			
			slideRightInAnim.setDuration(1000);
		}
		return slideRightInAnim;
	}

	/// silde right out animation
	private static Animation slideRightOutAnim;
	public static final synchronized Animation getSlideRightOutAnim(){
		if(slideRightOutAnim==null){
			// Ends one width to the left (-1.0), the side opposite to where getSlideRightInAnim
			// enters from.
			slideRightOutAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, 0.0f			
			);
			slideRightOutAnim.setDuration(1000);
		}
		return slideRightOutAnim;
	}

	/// slide top in animation
	private static Animation slideTopInAnim;
	public static final synchronized Animation getSlideTopInAnim(){
		if(slideTopInAnim==null){
			// Starts one full height above its position.
			slideTopInAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,	
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f	
			);			
			slideTopInAnim.setDuration(1000);
		}
		return slideTopInAnim;
	}

	/// silde top out animation
	private static Animation slideTopOutAnim;
	public static synchronized Animation getSlideTopOutAnim(){
		if(slideTopOutAnim==null){
			// Ends one full height below its position.
			slideTopOutAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, 1.0f			
			);
			slideTopOutAnim.setDuration(1000);
		}
		return slideTopOutAnim;
	}

	/// slide bottom in animation
	private static Animation slideBottomInAnim;
	public static synchronized Animation getSlideBottomInAnim(){
		if(slideBottomInAnim==null){
			// Starts one full height below its position.
			slideBottomInAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,	
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f	
			);			
			slideBottomInAnim.setDuration(1000);
		}
		return slideBottomInAnim;
	}

	/// silde bottom out animation
	private static Animation slideBottomOutAnim;
	public static synchronized Animation getSlideBottomOutAnim(){
		if(slideBottomOutAnim==null){
			// Ends one full height above its position.
			slideBottomOutAnim 	= new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 	TranslateAnimation.RELATIVE_TO_SELF, -1.0f			
			);
			slideBottomOutAnim.setDuration(1000);
		}
		return slideBottomOutAnim;
	}

	private static Animation translateLeftAnim;
	/**
	 * Stretches only the X axis from 0 to full width about the horizontal centre, with the top
	 * edge as pivot. The 500 ms start offset delays it after start(), so it ends 1000 ms in, after
	 * a 500 ms animation such as getTranslateRightAnim has finished.
	 */
	public static final synchronized Animation getTranslateLeftAnim() {
		if(translateLeftAnim==null){
			translateLeftAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateLeftAnim.setDuration(500);
			translateLeftAnim.setStartOffset(500);
		}
		return translateLeftAnim;
	}
	
	private static Animation translateRightAnim;
	/**
	 * Shrinks X from full width to 0 about the centre over 500 ms, with no start offset.
	 */
	public static final synchronized Animation getTranslateRightAnim(){
		if(translateRightAnim==null){
			translateRightAnim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateRightAnim.setDuration(500);
		}
		return translateRightAnim;
	}
}
