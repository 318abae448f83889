package com.brarelix.sdk.base.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A baseclass for dialog-like views. Using this baseclass as our basis for
 * all dialogs helps achieve a uniform platform in terms of look and feel and
 * access points.
 *
 */
public abstract class JumpView extends RelativeLayout {

	/**
	 * Flags are saved before a decor-view show, so a hide can restore the window state only when
	 * it was not already full screen.
	 */
	int savedWindowFlags;                        // 隐含FLAG_FULLSCREEN标志，this.activity的窗口标志
	
	public Activity activity;
	View hostView;
	/**
	 * Showing and hiding go through this handler, so they happen on the thread that created the
	 * view.
	 */
	private final Handler handler = new JumpHandler(this);
	public JumpViewListener jumpListener;
	private boolean backKeyPressed = false; 
	/**
	 * Only disableDismiss changes this flag, and it always sets it to false.
	 */
	protected boolean dismissible = true;
		
	public JumpView(Context context) {
		super(context);
		setupFocus();
		initAttrs(context, null);
	}

	public JumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFocus();
		initAttrs(context, attrs);
	}

	public JumpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupFocus();
		initAttrs(context, attrs);
	}

	protected abstract void initAttrs(Context context, AttributeSet attrs);

	private void setupFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Set this dialog's parent Activity.
	 *
	 * @param hostingActivity
	 */
	public final void setActivity(Activity hostingActivity) {
		this.activity = hostingActivity;
	}
	
	/**
	 * Set this dialog's host View. If the view's context is an Activity, it
	 * becomes this dialog's parent Activity.
	 *
	 * @param hostingView
	 *            - the view to associate to
	 */
	public final void setHostView(View hostingView) {
		this.hostView = hostingView;
		if (hostingView == null) {
			return;
		}

		Context context = hostingView.getContext();
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
	}
	
	/**
	 * Flag to determine whether to show content in DecorView or
	 * ContentView.
	 *
	 * @return True if the content is to be shown in DecorView; else False if in
	 *         ContentView.
	 */
	protected abstract boolean shouldUseDecorView();

	/**
	 * Called when a modal dialog is about to be shown. Override this method
	 * to perform tasks before the modal is made visible.
	 */
	public void onShow() {
		// nothing to do here
	}
	
	/**
	 * Show this dialog on the hosting parent. The decision of whether to show
	 * this dialog in ContentView or DecorView depends on the implementation of
	 * each derived class.
	 */
	public void show() {
		// onShow runs right away, while the view is added later, when the handler processes the
		// message.
		onShow();	
		handler.sendEmptyMessage(JumpHandler.SHOW_DIALOG);
	}

	/**
	 * Dismiss this dialog from the parent.
	 */
	public void dismiss() {
		handler.sendEmptyMessage(JumpHandler.HIDE_DIALOG);
	}
	
	/**
	 * This routine notifies shown.
	 */
	public void notifyShown(){
		if(jumpListener != null){
			jumpListener.onJumpViewShow(this);
		}
	}
	
	/**
	 * This routine notifies dismissed.
	 */
	 public void notifyDismissed(){
		if(jumpListener != null){
			jumpListener.onJumpViewDismiss(this);
		}
	}
	 
	/* (non-Javadoc)
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The key is consumed on down, so that the matching up event can dismiss the view.
			backKeyPressed = true;
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// Dismissing only when the down event was seen here stops a back press started elsewhere
		// from closing the view.
		if(keyCode == KeyEvent.KEYCODE_BACK && backKeyPressed){
			backKeyPressed = false;
			dismiss();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * This routine sets jumpListener for this object
	 * @param jumpListener jumpListener
	 */
	public final void setJumpListener(JumpViewListener jumpListener){
		this.jumpListener= jumpListener;
	}
	
	/**
	 * This routine disables dismissing; the argument is ignored.
	 * @param dismiss dismiss.
	 */
	public final void disableDismiss(boolean dismiss){
		// The argument is ignored, and dismissible always becomes false.
		this.dismissible = false;
	}
	
}
