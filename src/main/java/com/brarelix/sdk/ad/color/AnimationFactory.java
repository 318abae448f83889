package com.brarelix.sdk.ad.color;

import android.view.animation.Animation;

import com.brarelix.sdk.base.anim.FtAnim;

/**
 * 广告条切换动画：同一帧号的显示动画和隐藏动画成对使用
 */
public final class AnimationFactory {

	/**
	 * A negative frame gives a negative remainder and falls to default; frame 7 slides in from the
	 * left, since 7 % 6 is 1.
	 */
	public static final Animation createShowAnimation(int frame) {
		switch (frame % 6) {
		case 0: return FtAnim.getFadeInAnim();
		case 1: return FtAnim.getSlideLeftInAnim();
		case 2: return FtAnim.getSlideRightInAnim();
		case 3: return FtAnim.getSlideTopInAnim();
		case 4: return FtAnim.getSlideBottomInAnim();
		default: return FtAnim.getTranslateLeftAnim();
		}
	}

	/**
	 * The cases must stay in step with createShowAnimation, or a frame's show and hide animations
	 * stop matching.
	 */
	public static final Animation createHideAnimation(int frame) {
		switch (frame % 6) {
		case 0: return FtAnim.getFadeOutAnim();
		case 1: return FtAnim.getSlideLeftOutAnim();
		case 2: return FtAnim.getSlideRightOutAnim();
		case 3: return FtAnim.getSlideTopOutAnim();
		case 4: return FtAnim.getSlideBottomOutAnim();
		default: return FtAnim.getTranslateRightAnim();
		}
	}
}
