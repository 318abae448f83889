package com.solsalio.View;

/*
 * Enumerates the animation states of the {@link CurtainView} panel
 */
public enum AnimationState {
	/**
	 * READY is set after each panel animation ends; ANIMATING is set when one starts.
	 */
	ABOUT_TO_ANIMATE,
	ANIMATING,
	READY,
	TRACKING,
	FLYING
}
