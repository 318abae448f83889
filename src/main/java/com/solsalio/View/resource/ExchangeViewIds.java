package com.solsalio.View.resource;

import android.content.Context;

import com.solsalio.Public.ResourceHelper;

/**
 * The ids of the views the exchange looks up, by name in the application's R.
 */
public class ExchangeViewIds {

	/**
	 * Each name must exist as an id in the application's R.
	 */
	public static int getProgressBarId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_progress_bar");
	}

	public static int getPercentTextId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_progress_text");
	}

	public static int getTitleTextId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_title");
	}

	public static int getContentTextId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_description");
	}

	/**
	 * Looks up the same name as adIcon.
	 */
	public static int getIconViewId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_appIcon");
	}

	public static int progressImageId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_pb");
	}

	public static int webViewId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_webview");
	}

	/**
	 * The card's close button is the view named exchange_back, and its list button is
	 * exchange_more.
	 */
	public static int closeButtonId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_back");
	}

	public static int listButtonId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_more");
	}

	public static int listId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_list");
	}

	/**
	 * Looks up the same name as listId.
	 */
	public static int adGrid(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_list");
	}

	public static int gridItemIcon(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_icon");
	}

	public static int gridItemTitle(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_name");
	}

	public static int adIcon(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_appIcon");
	}

	public static int downloadLabel(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_download");
	}

	public static int adTitle(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_appname");
	}

	public static int adSummary(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_des");
	}

	public static int adSize(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_size");
	}

	public static int highlightView(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_banner_bg");
	}

	public static int bannerContainerId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_banner");
	}

	/**
	 * Looks up the same name as gridItemIcon.
	 */
	public static int itemIconId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_icon");
	}

	public static int appPanelId(Context c) {
		return ResourceHelper.getInstance(c).getId("exchange_app");
	}
}
