package com.brarelix.sdk.ad.data;

/**
 * 广告展示失败的原因
 */
public enum FtadShowState {
	/**
	 * This is the only value onShowAdFailed can receive.
	 */
	ad_content_error
}
