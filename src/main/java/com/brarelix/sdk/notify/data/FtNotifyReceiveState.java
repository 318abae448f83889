/*
 * Outcomes of requesting a notification, covering success, request limits, missing setup, and
 * network or parsing failures. Declaration order matches the numbered codes listed below.
 */
package com.brarelix.sdk.notify.data;

public enum FtNotifyReceiveState {
	// {success:0,too_fast_request:1,today_max:2,miss_layout_file:3,miss_ftactivity_reg:4,miss_permission_internet:5,miss_permission_access_network_state:6,network_not_available:7,publisherid_empty:8,network_error:9,return_empty:10,parser_error:11}
	success,
	
	too_fast_request,
	
	today_max,
	
	miss_layout_file,
	
	miss_ftactivity_reg,
	
	miss_permission_internet,
	
	miss_permission_access_network_state,
	
	network_not_available,
	
	publisherid_empty,
	
	network_error,
	
	return_empty,
	
	parser_error
}
