package com.solsalio.View.resource;

import android.content.Context;

import com.solsalio.Public.ResourceHelper;

/**
 * The exchange's drawables, looked up by name in the application's R.
 */
public class DrawableResolver {

	public static int getDefaultDrawableId(Context c) {
		// Ids are found by name at runtime, so renaming a resource breaks the lookup without a
		// compile error.
		return ResourceHelper.getInstance(c).getDrawableId("exchange_zhanwei");
	}

	public static int topHandleNormal(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_top_switcher_expanded_background");
	}

	public static int topHandleSelected(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_top_switcher_collapsed_background");
	}

	public static int bottomHandleNormal(Context c) {
		// Normal maps to the expanded background and Selected to the collapsed one. AdCardHolder
		// starts its handle as Selected.
		return ResourceHelper.getInstance(c).getDrawableId("exchange_bottom_switcher_expanded_background");
	}

	public static int bottomHandleSelected(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_bottom_switcher_collapsed_background");
	}

	public static int topHandleDrawable(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_more_top");
	}

	public static int bottomHandleDrawable(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_more_bottom");
	}

	public static int itemBackgroundDrawable(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_landscape_background_selector");
	}

	public static int pressedBackground(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_grid_background_clicked");
	}

	public static int normalBackground(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_grid_background");
	}

	public static int moreIcon(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_grid_more");
	}

	public static int progressDrawable(Context c) {
		return ResourceHelper.getInstance(c).getDrawableId("exchange_loading");
	}

	/** An anim, not a drawable: the progress image's animation. */
	public static int progressAnimation(Context c) {
		return ResourceHelper.getInstance(c).getAnimId("exchange_push_up_out");
	}
}
