package com.brarelix.sdk.base.web;

/**
 * Told when a JumpView shows, loads and is dismissed.
 */
public interface JumpViewListener {
	/**
	 * Each call names its JumpView, so one listener can serve several views.
	 */
	public void onJumpViewShow(JumpView view);
	public void onJumpViewDismiss(JumpView view);
	public void onJumpViewLoadStarted(JumpView view);
	public void onJumpViewLoadFinished(JumpView view);
	public void onJumpViewLoadProgressChanged(JumpView view, int percent);
}
