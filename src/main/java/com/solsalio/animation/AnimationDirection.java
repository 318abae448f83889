package com.solsalio.animation;

/**
 * Which end of an easing is slow: IN starts slowly, OUT ends slowly.
 */
public enum AnimationDirection {
	IN,
	OUT
}
