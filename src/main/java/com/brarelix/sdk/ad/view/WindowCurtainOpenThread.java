/*
 * Background thread that animates a window curtain open. It posts widths that rise by 10 every 10
 * ms to the view's handler, then one completion message.
 */
package com.brarelix.sdk.ad.view;

import android.os.Message;

final class WindowCurtainOpenThread extends Thread {

    private FtadWindowCurtainView view;
    private final int startValue;

    WindowCurtainOpenThread(FtadWindowCurtainView view, int startValue) {
        this.view = view;
        this.startValue = startValue;
    }

    @Override
    public final void run() {
        int notifyValue = startValue;
        int screenWidth = view.screenWidth;

        // With screenWidth 720 and a start of 700, it posts 710, then 720 and stops. A start at or
        // above screenWidth posts no widths.
        if (notifyValue != screenWidth) {
            while (notifyValue < screenWidth) {
                notifyValue += 10;
                if (notifyValue > screenWidth) {
                    notifyValue = screenWidth;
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
