/*
 * Background thread that animates a door curtain shut by posting falling height values to the
 * view's handler, then one completion message.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

final class DoorCurtainCloseThread extends Thread {

    private FtadDoorCurtainView view;
    private final int startValue;
	
	DoorCurtainCloseThread(FtadDoorCurtainView view, int startValue) {
        this.view = view;
        this.startValue = startValue;
    }

    @Override
	public final void run() {
        int notifyValue = startValue;
        int curtainHeight = view.curtainHeight;

        // The value drops by 10 every 10 ms and is clamped at curtainHeight. From 125 it posts
        // 115, 105, then 100 and stops. A start at or below the target posts no steps.
        if (notifyValue != curtainHeight) {
            while (notifyValue > curtainHeight) {
                notifyValue -= 10;

                if (notifyValue < curtainHeight) {
                    notifyValue = curtainHeight;
                }

                Message message = view.handler.obtainMessage();
                message.what = 1;
                message.arg1 = notifyValue;
                view.handler.sendMessage(message);

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Code 3, the closed state, is sent every time, even when no step ran.
        Message message = view.handler.obtainMessage();
        message.what = 3;
        view.handler.sendMessage(message);
	}
}
