package com.brarelix.sdk.ad.data;

/**
 * 广告拉取的结果
 */
public enum FtadReceiveState {
	/**
	 * success is the only value that is not a failure reason.
	 */
	success, no_internet_permission, no_network_state_permission, net_not_aviliable, not_set_publisherid, ad_content_error, no_ad_fill
}
