package com.brarelix.sdk.base.viewtool;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Used to manage view in the operation of some of the public interface
 */
public class FtViewHelper {
	/**
	 * Shared instances: a caller that mutates one changes it for every other user.
	 */
	public static final ViewGroup.LayoutParams fwlayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public static final ViewGroup.LayoutParams fflayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	public static final ViewGroup.LayoutParams wwlayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public static final ViewGroup.LayoutParams wflayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

	/*
	 * Android 一些常用的自定义方法实现
	 */
	/**
	 * Remove the view of the parent view.
	 * 
	 * @param v
	 * @return true if the view no longer has a parent
	 */
	public final static boolean removeViewFromSuperView(View v) {
		if (v != null && v.getParent() != null
				&& v.getParent() instanceof ViewGroup) {
			((ViewGroup) (v.getParent())).removeView(v);
			// Success is judged by the parent being cleared after removal.
			if (v.getParent() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the window flags contain the full screen flag.
	 * 
	 * @param flag
	 *            Window flags
	 * @return true: full screen <br>
	 *         false: not full screen
	 */
	public final static boolean isFullScreen(int flag) {
		// Masks out FLAG_FULLSCREEN, so other window flags set at the same time do not affect the
		// result.
		return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

}
