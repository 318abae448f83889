/*
 * Lets the user drag a window curtain wider or narrower. Down stores the raw x. Each move changes
 * the view's width by the x moved since the previous event, in a direction set by the curtain's
 * side, clamped between minWidth and screenWidth. Up or cancel calls onTouchEnd and then clears
 * both x fields. Every event is reported as consumed.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

final class WindowCurtainTouchListener implements View.OnTouchListener {

    private FtadWindowCurtainView owner;

    WindowCurtainTouchListener(FtadWindowCurtainView view) {
        owner = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = null;
        // Raw screen x is used because it stays fixed relative to the screen while the view
        // resizes under the finger.
        float currentX = event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.touchDownX = currentX;
                break;
            case MotionEvent.ACTION_UP:
                // onTouchEnd runs before the x fields are cleared, so it still has the gesture's
                // values.
                FtadWindowCurtainView.onTouchEnd(owner);
                owner.touchDownX = 0;
                owner.touchX = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                layoutParams = (FrameLayout.LayoutParams) owner.getLayoutParams();
                // touchX holds the previous event's x, set at the end of this method after down
                // and after each move. Dragging a left curtain from x 100 to 130 grows it by 30; a
                // right curtain shrinks by 30.
                if (owner.position == FtadWindowCurtainView.Position_left) {
                    // The compound assignment truncates the float result to int, so fractions of a
                    // pixel are dropped on each move.
                    layoutParams.width += (currentX - owner.touchX);
                } else if (owner.position == FtadWindowCurtainView.Position_right) {
                    layoutParams.width -= (currentX - owner.touchX);
                }

                // Clamping keeps the width between minWidth and screenWidth, however far the
                // finger travels.
                if (layoutParams.width < owner.minWidth) {
                    layoutParams.width = owner.minWidth;
                }
                if (layoutParams.width > owner.screenWidth) {
                    layoutParams.width = owner.screenWidth;
                }
                owner.setLayoutParams(layoutParams);

                // The first move sees touchX equal to touchDownX and sends nothing. Later moves
                // whose previous x differs from the down x send code 4, which shows the content
                // without a listener call.
                if (owner.touchX != owner.touchDownX) {
                    Message message = owner.handler.obtainMessage();
                    message.what = 4;
                    owner.handler.sendMessage(message);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                FtadWindowCurtainView.onTouchEnd(owner);
                owner.touchDownX = 0;
                owner.touchX = 0;
                return true;
            // Any other action, such as an extra pointer, is consumed without updating touchX.
            default:
                return true;
        }
        owner.touchX = currentX;
        return true;
    }
}
