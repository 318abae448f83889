package com.solsalio.View.resource;

import android.content.Context;

import com.solsalio.Public.ResourceHelper;

/**
 * The exchange's layouts, looked up by name in the application's R.
 */
public class ExchangeLayouts {

	/**
	 * Each call looks up the name again, so the names must match the layout files.
	 */
	public static int getNotificationLayoutId(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_download_notification");
	}

	public static int curtainGridLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_small_handler_grid");
	}

	public static int gridItemLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_small_handler_grid_item");
	}

	public static int listHeaderLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_recom_header");
	}

	public static int curtainLayout(Context c) {
		// The full-screen focus layout, which is not the card that bottomFocusLayout gives.
		return ResourceHelper.getInstance(c).getLayoutId("exchange_full_screen_focus");
	}

	public static int listCurtainLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_full_screen_list");
	}

	public static int landingPageLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_webview_landing_page");
	}

	public static int topListDrawerLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_small_handler_top_list");
	}

	public static int bottomListDrawerLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_small_handler_bottom_list");
	}

	/**
	 * Shared by the pearl curtain's rows and the full list.
	 */
	public static int listItemLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_normal_banner");
	}

	public static int bottomBannerDrawerLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_container_banner");
	}

	public static int bannerItemLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_scroll_view_list_item");
	}

	/**
	 * AdCardHolder needs the app panel, icon, title, summary, download, more and back ids in this
	 * layout.
	 */
	public static int bottomFocusLayout(Context c) {
		return ResourceHelper.getInstance(c).getLayoutId("exchange_small_handler_bottom_focus");
	}
}
