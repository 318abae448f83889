/*
 * Callbacks reporting whether a notification was received and shown, with a state on failure.
 */
package com.brarelix.sdk.notify.data;

public interface FtNotifyListener {
	public void onNotifyReceiveSuccess();

	public void onNotifyReceiveFail(FtNotifyReceiveState state);
	
	public void onNotifyShowSuccess();

	public void onNotifyShowFail(FtNotifyShowState state);
}
