/*
 * Background thread that animates a door curtain open by posting rising height values to the
 * view's handler, then one completion message.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

final class DoorCurtainOpenThread extends Thread {

    private FtadDoorCurtainView view;
    private final int startValue;

    DoorCurtainOpenThread(FtadDoorCurtainView view, int startValue) {
        this.view = view;
        this.startValue = startValue;
    }

    @Override
    public final void run() {
        int notifyValue = startValue;
        int screenHeight = view.screenHeight;

        // The value rises by 10 every 10 ms and is clamped at screenHeight. From 0 with a height
        // of 25 it posts 10, 20, then 25 and stops. A start at or above screenHeight posts no
        // steps.
        if (notifyValue != screenHeight) {
            while (notifyValue < screenHeight) {
                notifyValue += 10;

                if (notifyValue > screenHeight) {
                    notifyValue = screenHeight;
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

        // Code 2, the opened state, is sent every time, even when no step ran.
        Message message = view.handler.obtainMessage();
        message.what = 2;
        view.handler.sendMessage(message);
    }
}
