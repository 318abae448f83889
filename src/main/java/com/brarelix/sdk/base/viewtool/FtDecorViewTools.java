package com.brarelix.sdk.base.viewtool;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Used to manage the window view of the operation.<br>
 * Relative to FtContentViewTools, the decor window is the bottom layer
 * 
 */
public class FtDecorViewTools {
	/**
	 * Get Window of the decorView.<br>
	 * May be able to add the title bar.<br>
	 * Decor this window to the ground floor.
	 * 
	 * @param act
	 *            You want to find Activity Window according to Activity
	 * @return decorView that you can get or null
	 */
	public static final FrameLayout getDecorView(Activity act) {
		if (act != null) {
			Window window = act.getWindow();
			if (window != null) {
				View decorView = window.getDecorView();
				if (decorView instanceof FrameLayout) {
					return (FrameLayout) decorView;
				}
			}
		}
		return null;
	}

	/**
	 * Get Window of the decorView.<br>
	 * May be able to add the title bar.<br>
	 * Decor This window to the reverse to find the bottom layer
	 * 
	 * @param viewInWindow
	 * @return decorView That you can get or null
	 */
	public static final FrameLayout getDecorView(View viewInWindow) {
		// Prefers the Activity's window; falls back to the root view only when the context is not
		// an Activity or yields no decor.
		if (viewInWindow != null) {
			if (viewInWindow.getContext() != null
					&& viewInWindow.getContext() instanceof Activity) {
				// 上下文是一个act 直接取Window
				FrameLayout tmpLayout = getDecorView((Activity) viewInWindow
						.getContext());
				if (tmpLayout != null) {
					return tmpLayout;
				}
			}
			// 必须是FrameLayout
			// 必须有名字
			// 必须是DecorView
			View rootView = viewInWindow.getRootView();
			// Accepts the root only if its class name is the decor class of older platforms or of
			// current ones (Android 7 and later); any other root makes this return null.
			if (rootView != null && rootView instanceof FrameLayout
					&& rootView.getClass() != null
					&& rootView.getClass().getName() != null
					&& (rootView.getClass()
							.getName()
							.equals("com.android.internal.policy.impl.PhoneWindow$DecorView")
						|| rootView.getClass()
							.getName()
							.equals("com.android.internal.policy.DecorView"))) {
				return (FrameLayout) rootView;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Set View to the Window.<br>
	 * Unless isCoverTitlebar is true, lp.topMargin is set to the status bar
	 * height
	 * 
	 * @param view
	 *            The View you want to add
	 * @param activity
	 *            You want to add view to the Activity
	 * @param lp
	 *            You want to add view Layout parameters
	 * @param isCoverTitlebar
	 *            Cover Title bar
	 * @return True:add successful | False:add false
	 */
	public static final boolean addViewToDecorView(View view,
			Activity activity, FrameLayout.LayoutParams lp, boolean isCoverTitlebar) {
		// lp is modified in place when isCoverTitlebar is false, so callers reusing it see the new
		// topMargin.
		if (view != null && activity != null && lp != null) {
			FrameLayout decorView = getDecorView(activity);
			if (decorView != null) {
				int statusBarHeight = FtActivityViewTools
						.getActivityStatusBarHeight(decorView);
				// -1 means the decor layout was not recognized, and the view is then not added at
				// all.
				if (statusBarHeight != -1) {
					// keep the view below the status bar unless it covers the title bar
					if (!isCoverTitlebar) {
						lp.topMargin = statusBarHeight;
					}
					// The view goes into the decor view above the content area, so it overlays the
					// whole window.
					decorView.addView(view, lp);
					if (view.getParent() == decorView) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Set View to the Window.<br>
	 * Unless isCoverTitlebar is true, lp.topMargin is set to the status bar
	 * height
	 * 
	 * @param view
	 *            The View you want to add
	 * @param viewInWindow
	 *            Attached to a window
	 * @param lp
	 *            You want to add view Layout parameters
	 * @param isCoverTitlebar
	 *            Cover Title bar
	 * @return True:Add successfully | False:Add fail
	 */
	public static final boolean addViewToDecorView(View view,
			View viewInWindow, FrameLayout.LayoutParams lp, boolean isCoverTitlebar) {
		if (view != null && viewInWindow != null && lp != null) {
			FrameLayout decorView = getDecorView(viewInWindow);
			if (decorView != null) {
				int statusBarHeight = FtActivityViewTools
						.getActivityStatusBarHeight(decorView);
				if (statusBarHeight != -1) {
					// keep the view below the status bar unless it covers the title bar
					if (!isCoverTitlebar) {
						lp.topMargin = statusBarHeight;
					}
					decorView.addView(view, lp);
					if (view.getParent() == decorView) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
