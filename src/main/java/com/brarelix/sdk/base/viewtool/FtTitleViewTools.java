package com.brarelix.sdk.base.viewtool;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtTitleViewTools {
	/**
	 * Get the top title view
	 * 
	 * @param contentView
	 *            Decor view of the window
	 * @return View titles | or null
	 */
	private static final FrameLayout getTitleFrame(FrameLayout contentView) {
		// A title frame exists only in the title-bar layout: the first of two children of the
		// single LinearLayout.
		if (contentView != null && contentView.getChildCount() == 1
				&& contentView.getChildAt(0) instanceof LinearLayout) {
			// Have title bar
			LinearLayout mContentView = (LinearLayout) contentView
					.getChildAt(0);
			if (mContentView != null && mContentView.getChildCount() == 2
					&& mContentView.getChildAt(0) instanceof FrameLayout) {
				return (FrameLayout) mContentView.getChildAt(0);
			}
		}
		return null;
	}

	/**
	 * Set title bar display or hide
	 * 
	 * @param activity
	 * @param isVisible
	 * @return always false
	 */
	public static final boolean setActivityTitleShow(Activity activity,
			boolean isVisible) {
		if (activity != null) {
			FrameLayout contentView = null;
			if (activity != null) {
				FrameLayout decorView = FtDecorViewTools
						.getDecorView(activity);
				// 获取父窗口
				if (decorView != null) {
					contentView = getTitleFrame(decorView);
				}

			}
			if (contentView != null) {
				// 标题存在时设置其可见性
				if (isVisible) {
					contentView.setVisibility(View.VISIBLE);
				} else {
					// GONE rather than INVISIBLE, so the content below moves up into the freed
					// space.
					contentView.setVisibility(View.GONE);
				}

			}
		}
		return false;
	}

	/**
	 * Set title bar display or hide
	 * 
	 * @param view
	 *            Can use to query the window title view
	 * @param isVisible
	 * @return always false
	 */
	public static final boolean setActivityTitleShow(View view,
			boolean isVisible) {
		if (view != null) {
			FrameLayout contentView = null;
			if (view != null) {
				FrameLayout decorView = FtDecorViewTools.getDecorView(view);
				// 获取父窗口
				if (decorView != null) {
					contentView = getTitleFrame(decorView);
				}

			}
			if (contentView != null) {
				// 标题存在时设置其可见性
				if (isVisible) {
					contentView.setVisibility(View.VISIBLE);
				} else {
					contentView.setVisibility(View.GONE);
				}

			}
		}
		return false;
	}
}
