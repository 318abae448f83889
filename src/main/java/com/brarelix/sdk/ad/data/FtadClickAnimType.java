package com.brarelix.sdk.ad.data;

/**
 * 广告条点击动画
 */
public enum FtadClickAnimType {
	/**
	 * AdConfig.clickAnimType defaults to anim_random.
	 */
	anim_none, anim_random, anim_scale, anim_shake
}
