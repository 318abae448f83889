package com.brarelix.sdk.ad.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

final class CurtainTouchListener2 implements View.OnTouchListener {

    private FtadWindowCurtainView owner;

    CurtainTouchListener2(FtadWindowCurtainView view) {
        owner = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = null;
        float currentX = event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.startY = currentX;
                break;
            case MotionEvent.ACTION_UP:
                FtadWindowCurtainView.onTouchEnd(owner);
                owner.startY = 0;
                owner.currentY = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                layoutParams = (FrameLayout.LayoutParams) owner.getLayoutParams();
                if (owner.position == 0) {
                    layoutParams.width += (currentX - owner.currentY);
                } else if (owner.position == 1) {
                    layoutParams.width -= (currentX - owner.currentY);
                }

                if (layoutParams.width < owner.minWidth) {
                    layoutParams.width = owner.minWidth;
                }
                if (layoutParams.width > owner.screenWidth) {
                    layoutParams.width = owner.screenWidth;
                }
                owner.setLayoutParams(layoutParams);

                if (owner.currentY != owner.startY) {
                    Message message = owner.handler.obtainMessage();
                    message.what = 4;
                    owner.handler.sendMessage(message);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                FtadWindowCurtainView.onTouchEnd(owner);
                owner.startY = 0;
                owner.currentY = 0;
                return true;
            default:
                return true;
        }
        owner.currentY = currentX;
        return true;
    }
}
