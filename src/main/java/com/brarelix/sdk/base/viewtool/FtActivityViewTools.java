package com.brarelix.sdk.base.viewtool;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtActivityViewTools {
	/**
	 * Get Activity status bar height.<br>
	 * @param contentView Activity decor view
	 * @return The top padding of the decor view's only child.<br>
	 *         Returns -1 if contentView is null or its layout is not recognized
	 */
	public static final int getActivityStatusBarHeight(FrameLayout contentView) {
		if (contentView != null) {
			if (contentView.getChildCount() == 1
					&& contentView.getChildAt(0) instanceof LinearLayout) {
				// Have title bar
				LinearLayout mContentView = (LinearLayout) contentView
						.getChildAt(0);
				if (mContentView != null) {
					return mContentView.getPaddingTop();
				}
			} else if (contentView.getChildCount() == 1
					&& contentView.getChildAt(0) instanceof FrameLayout) {
				// No title bar
				FrameLayout mContentView = (FrameLayout) contentView
						.getChildAt(0);
				if (mContentView != null) {
					return mContentView.getPaddingTop();
				}
			}
		}
		return -1;
	}

	/**
	 * Whether the Activity is a full screen mode.
	 * @param activity 
	 * @return True if the mode is full screen mode or other return false
	 */
	public final static boolean isActivityFullScreen(Activity activity) {
		// Throws NullPointerException for a null activity, unlike setActivityFullScreen.
		return FtViewHelper.isFullScreen(activity.getWindow().getAttributes().flags);
	}
	
	/**
	 * Set Activity full screen mode.
	 * @param activity 
	 * @param fullScreen true: open full screen mode || false: close full screen mode
	 * @return True if the set is successful or return false if the set failed
	 * @see #isActivityFullScreen(Activity)
	 */
	public final static boolean setActivityFullScreen(Activity activity, boolean fullScreen) {
		if (activity != null) {
			if (fullScreen) {
				// set full screen
				if (isActivityFullScreen(activity)) {
					return true;
				} else {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					// Re-reads the flags to confirm the change took effect, rather than assuming
					// addFlags succeeded.
					return isActivityFullScreen(activity);
				}
			} else {
				// set !full screen
				if (isActivityFullScreen(activity)) {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					return !isActivityFullScreen(activity);
				} else {
					return true;
				}
			}
		} else {
			// Activity can't be null
			return false;
		}
	}
}
