package com.solsalio.View.resource;

import android.content.Context;

import com.solsalio.Public.ResourceHelper;

/**
 * The exchange's animations, looked up by name in the application's R.
 */
public class ExchangeAnimations {

	/**
	 * Show pushes up in and hide pushes down out. Both are looked up by name on each call.
	 */
	public static int getShowAnimId(Context c) {
		return ResourceHelper.getInstance(c).getAnimId("exchange_push_up_in");
	}

	public static int getHideAnimId(Context c) {
		return ResourceHelper.getInstance(c).getAnimId("exchange_push_down_out");
	}
}
