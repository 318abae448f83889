/*
 * One-shot timer thread. It sleeps REFRESH_INTERVAL milliseconds, then posts a message so
 * RefreshHandler calls onRefresh on the thread that constructed it. If interrupted, it sends no
 * message.
 */
package com.solsalio.Controller;

import android.os.Handler;

import com.solsalio.Public.ExchangeConstants;

public class RefreshThread extends Thread {
	final Handler handler = new RefreshHandler(this);
	public RefreshCallback callback;

	public RefreshThread(RefreshCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			sleep(ExchangeConstants.REFRESH_INTERVAL);
			handler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
