package com.solsalio.Controller;

/**
 * Told by DataLoader whether ad data is available: 1 when it is, 0 when none.
 */
public interface ExchangeDataRequestListener {
	/**
	 * Compare dataStatus with 1 for ads and 0 for none.
	 */
	void dataReceived(int dataStatus);
}
