package com.solsalio.Controller;

/**
 * Told when the user opens the full ad list.
 */
public interface MoreClickListener {
	/**
	 * AdCardHolder keeps one as clickTarget, which may be null, so calling it is optional.
	 */
	void click();
}
