/*
 * Passes each DataLoader result code (0 no data, 1 data ready) to the loader's listener on the
 * handler's thread, if a listener is set.
 */
package com.solsalio.Controller;

import android.os.Handler;
import android.os.Message;

class DataHandler extends Handler {
	final DataLoader loader;

	DataHandler(DataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		if (loader.listener != null)
			loader.listener.dataReceived(msg.what);
	}
}
