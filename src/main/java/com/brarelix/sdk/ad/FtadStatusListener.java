package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;

/**
 * 广告状态回调，每个方法带有广告视图的标识
 */
public interface FtadStatusListener {
	/**
	 * All seven methods are abstract, so a listener must implement each one, even those it
	 * ignores.
	 */
	public void onReceiveAdSuccess(String identify);
	public void onReceiveAdFailad(String identify, FtadReceiveState state);
	public void onShowAdSuccess(String identify);
	public void onShowAdFailed(String identify, FtadShowState state);
	public void onAdClosed(String identify);
	public void onAdFullScreenShow(String identify);
	public void onAdFullScreenClose(String identify);
}
