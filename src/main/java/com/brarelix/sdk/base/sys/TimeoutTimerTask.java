/*
 * Timer job that finishes a DownloadTask on the timer's thread when the install wait set in
 * onDownFinished runs out.
 */
package com.brarelix.sdk.base.sys;

import java.util.TimerTask;

final class TimeoutTimerTask extends TimerTask {

	private DownloadTask task;

	TimeoutTimerTask(DownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		task.notifyFinished();
	}
}
