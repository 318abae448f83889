package com.solsalio.Controller;

/**
 * Told when the full ad list is left.
 */
public interface MoreFinishListener {
	/**
	 * Takes no arguments, so which list was left is not passed on.
	 */
	void finish();
}
