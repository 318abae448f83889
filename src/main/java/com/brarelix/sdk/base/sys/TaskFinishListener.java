/*
 * Receives an FtTask's completion report; FtService uses it to remove and stop the task.
 */
package com.brarelix.sdk.base.sys;

public interface TaskFinishListener {

	public void taskFinished(FtTask task);

}
