/*
 * Unit of work run by FtService: the service calls init, then start, and calls stop after the task
 * reports completion through notifyFinished.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

public abstract class FtTask {

	
	private TaskFinishListener finishListener;
	
	
	public abstract void init(Context context, Bundle bundle);
	
	public abstract void start();
	
	public abstract void stop();
	
	public final void setFinishListener(TaskFinishListener listener) {
		finishListener = listener;
	}
	
	/**
	 * Does nothing without a listener; the listener runs on whichever thread calls this.
	 */
	protected final void notifyFinished() {
		if(finishListener != null) {
			finishListener.taskFinished(this);
		}
	}
	
}
