package com.brarelix.sdk.base.viewtool;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Used to manage view in the Content Window operation
 */
public class FtContentViewTools {
	/**
	 * Get Activity {@link View} of the content
	 * 
	 * @param contentView
	 *            Decor view of the window
	 * @return Content {@link View} that you can get or null
	 */
	private static final FrameLayout getContentFrame(FrameLayout contentView) {
		if (contentView != null) {
			if (contentView.getChildCount() == 1
					&& contentView.getChildAt(0) instanceof LinearLayout) {
				// Have title bar
				LinearLayout mContentView = (LinearLayout) contentView
						.getChildAt(0);
				// Any child count other than two, or a non-FrameLayout second child, is treated as
				// an unrecognized layout.
				if (mContentView != null && mContentView.getChildCount() == 2
						&& mContentView.getChildAt(1) instanceof FrameLayout) {
					return (FrameLayout) mContentView.getChildAt(1);
				}
			} else if (contentView.getChildCount() == 1
					&& contentView.getChildAt(0) instanceof FrameLayout) {
				// No title bar
				FrameLayout mContentView = (FrameLayout) contentView
						.getChildAt(0);
				if (mContentView != null) {
					return mContentView;
				}
			}
		}
		return null;
	}

	/**
	 * Set the View into the view window of the Activity Content area
	 * 
	 * @param view
	 *            The View you want to add
	 * @param activity
	 *            You want to add view to the Activity
	 * @param lp
	 *            You want to add view Layout parameters
	 * @return True:Add successfully | False:Add fail
	 */
	public static final boolean addViewToContentView(View view,
			Activity activity, FrameLayout.LayoutParams lp) {
		if (view != null && activity != null && lp != null) {
			activity.addContentView(view, lp);
			// Success is judged by the view having gained a parent after the add.
			if (view.getParent() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Set the View into the view window of the Activity Content area
	 * 
	 * @param view
	 *            The View you want to add
	 * @param viewInOtherWindow
	 *            You can reverse to find the Activity View
	 * @param lp
	 *            You want to add view Layout parameters
	 * @return True:Add successfully | False:Add fail
	 */
	public static final boolean addViewToContentView(View view,
			View viewInOtherWindow, FrameLayout.LayoutParams lp) {
		if (view != null && viewInOtherWindow != null && lp != null) {
			// 首先查找上下文中的ACTIVITY
			if (view.getContext() != null
					&& view.getContext() instanceof Activity) {
				// 找到对应的上下文ACT
				return addViewToContentView(view,
						(Activity) view.getContext(), lp);
			} else if (viewInOtherWindow.getContext() != null
					&& viewInOtherWindow.getContext() instanceof Activity) {
				// 通过附着在另外一个上层view查找到act
				return addViewToContentView(view,
						(Activity) viewInOtherWindow.getContext(), lp);
			} else {
				// 上面都分辨不出的view联系 只能是通过view的结构查找上层frame
				FrameLayout contentView = getContentView(viewInOtherWindow);
				if (contentView != null) {
					// Throws IllegalStateException if view already has a parent; no removal is
					// done first.
					contentView.addView(view, lp);
					// Checks the parent is exactly this content frame, not just any parent.
					if (view.getParent() == contentView) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static final FrameLayout getContentView(Activity activity) {
		if (activity != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(activity);
			if (decorView != null) {
				return getContentFrame(decorView);
			}
		}
		return null;
	}

	/**
	 * Get Activity {@link View} of the content
	 * 
	 * @param viewInWindow
	 * @return Content {@link View} that you can get or null
	 */
	public static final FrameLayout getContentView(View viewInWindow) {
		if (viewInWindow != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(viewInWindow);
			if (decorView != null) {
				return getContentFrame(decorView);
			}
		}
		return null;
	}
}
