/*
 * Attaches and detaches a JumpView when show() posts SHOW_DIALOG or dismiss() posts HIDE_DIALOG.
 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
 * JumpView, so the view changes run there. Showing attaches the view to the activity if one is
 * set, or else to hostView. shouldUseDecorView chooses between the decor view and the content
 * view. The listener's show and dismiss callbacks are driven from here.
 */
package com.brarelix.sdk.base.web;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarelix.sdk.base.viewtool.FtActivityViewTools;
import com.brarelix.sdk.base.viewtool.FtContentViewTools;
import com.brarelix.sdk.base.viewtool.FtDecorViewTools;
import com.brarelix.sdk.base.viewtool.FtViewHelper;

final class JumpHandler extends Handler {
	
	static final int HIDE_DIALOG = 11;
	static final int SHOW_DIALOG = 10;	
	private JumpView owner;
	
	JumpHandler(JumpView owner) {
		super();
		this.owner = owner;
	}	

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case SHOW_DIALOG: {
			ViewGroup.LayoutParams originParams = owner.getLayoutParams();
			FrameLayout.LayoutParams params = null;
			// Existing FrameLayout params are reused. Any other or missing params are replaced by
			// MATCH_PARENT in both directions.
			if (originParams instanceof FrameLayout.LayoutParams) {
				params = (FrameLayout.LayoutParams) originParams;
			}
			if (params == null) {
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										  ViewGroup.LayoutParams.MATCH_PARENT);
			}

			if (owner.activity != null) {
				if (owner.shouldUseDecorView()) {
					// 隐藏状态栏，最大化窗口
					owner.savedWindowFlags = owner.activity.getWindow().getAttributes().flags;
					
					// The window flags are saved just before this step so HIDE_DIALOG can tell
					// whether the activity was already full screen and leave it that way.
					boolean isFullScreen = FtActivityViewTools.isActivityFullScreen(owner.activity);		
					if(!isFullScreen){
						FtActivityViewTools.setActivityFullScreen(owner.activity, true);
					}					

					if(FtDecorViewTools.addViewToDecorView(owner, 
													owner.activity, params,
													owner.shouldUseDecorView())){						
						// notifyShown fires only when the add succeeds, so a failed attach gives
						// no show callback.
						owner.notifyShown();
					}
				} else {
					if(FtContentViewTools.addViewToContentView(owner, owner.activity, params)){
						owner.notifyShown();
					}
				}
			} else if (owner.hostView != null) {
				if (owner.shouldUseDecorView()) {
					if(FtDecorViewTools.addViewToDecorView(owner, 
														owner.hostView, params,
														owner.shouldUseDecorView())){
						owner.notifyShown();
					}
				} else {
					if(FtContentViewTools.addViewToContentView(owner, 
															owner.hostView, params)){
						owner.notifyShown();
					}
				}
			}
			// Focus is requested so that the back key reaches JumpView.onKeyDown and onKeyUp,
			// which dismiss the view.
			owner.requestFocus();
			owner.requestFocusFromTouch();	

		}
			break;
		case HIDE_DIALOG: {
			if (owner.shouldUseDecorView()) {
				// Full screen is turned off only if the saved flags were not full screen before
				// showing.
				if(!FtViewHelper.isFullScreen(owner.savedWindowFlags)){
					FtActivityViewTools.setActivityFullScreen(owner.activity, false);
				}
			}
			FtViewHelper.removeViewFromSuperView(owner);
			// notifyDismissed is called every time, even if the view had no parent.
			owner.notifyDismissed();
		}
			break;
		default:
			break;
		}
	}
}
