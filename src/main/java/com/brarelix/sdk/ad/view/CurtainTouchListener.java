/*
 * Lets the user drag a door curtain by resizing it with the finger, then hands the release to
 * FtadDoorCurtainView.onTouchEnd.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

final class CurtainTouchListener implements View.OnTouchListener {
	private FtadDoorCurtainView curtain;
	
	CurtainTouchListener(FtadDoorCurtainView curtain) {
		this.curtain = curtain;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The parent's height is read again on every event and caps the curtain; the parent must
		// be a FrameLayout.
		curtain.screenHeight = ((FrameLayout) curtain.getParent()).getHeight();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			curtain.touchDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curtain.getLayoutParams();
			if (curtain.position == FtadDoorCurtainView.Position_top) {
				// touchY is the previous event's Y; the top curtain grows downward, the bottom one upward.
				params.height += (y - curtain.touchY);
			} else if (curtain.position == FtadDoorCurtainView.Position_bottom) {
				params.height -= (y - curtain.touchY);
			}
			// The height is clamped between curtainHeight and the parent's height. For example, a
			// top curtain of 200 px dragged from y 500 to y 530 grows to 230 px, unless that
			// exceeds the parent.
			if (params.height < curtain.curtainHeight) {
				params.height = curtain.curtainHeight;
			}
			if (params.height > curtain.screenHeight) {
				params.height = curtain.screenHeight;
			}
			curtain.setLayoutParams(params);
			
			// After a down, touchY equals touchDownY, so the first move sends nothing; later moves
			// send code 4 whenever the previous Y differs from the down point.
			if (curtain.touchY != curtain.touchDownY) {
				Message msg = curtain.handler.obtainMessage();
				msg.what = 4;
				curtain.handler.sendMessage(msg);
			}
			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			FtadDoorCurtainView.onTouchEnd(curtain);
			
			// Both positions are reset only after onTouchEnd has run, so it still sees this
			// gesture's values.
			curtain.touchDownY = 0;
			curtain.touchY = 0;
			return true;
		default:
			return true;
		}
		// Reached only from down and move; other actions return earlier without updating touchY.
		curtain.touchY = y;
		return true;
	}
}
