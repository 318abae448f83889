package com.brarelix.sdk.base.net;

/**
 * Told of a download's length first, then of its progress, then of its end.
 */
public interface FtHttpDownProgressListener {
	/**
	 * length is -1 when the server gave no length.
	 */
	public void onTotalLengthGet(int length);
	public void onDownProgressChanged(int downLength);
	public void onDownFinished();
}
