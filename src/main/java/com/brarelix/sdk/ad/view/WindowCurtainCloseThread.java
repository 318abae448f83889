/*
 * Background thread that animates a window curtain closed. It posts widths that fall by 10 every
 * 10 ms to the view's handler, then one completion message.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

final class WindowCurtainCloseThread extends Thread {

    private FtadWindowCurtainView view;
    private final int startValue;

    WindowCurtainCloseThread(FtadWindowCurtainView view, int startValue) {
        this.view = view;
        this.startValue = startValue;
    }

    @Override
    public final void run() {
        int notifyValue = startValue;
        int minWidth = view.minWidth;

        // With minWidth 60 and a start of 95, it posts 85, 75, 65, then the clamped 60 and stops.
        // A start at or below minWidth posts no widths.
        if (notifyValue != minWidth) {
            while (notifyValue > minWidth) {
                notifyValue -= 10;
                if (notifyValue < minWidth) {
                    notifyValue = minWidth;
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
