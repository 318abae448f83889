package com.solsalio.animation;

/**
 * Which end of an easing is slow: OUT ends slowly.
 */
public enum AnimationDirection {
	/**
	 * The only value; the easings here take it without reading it.
	 */
	OUT
}
