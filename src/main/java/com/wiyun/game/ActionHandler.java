/*
 * Routes notice-bar messages to the NoticeBar: what 1 shows the next notice and what 2 shows the
 * welcome.
 */
package com.wiyun.game;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler {
    final NoticeBar controller;

    ActionHandler(NoticeBar controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                controller.showNextNotice();
                break;
            case 2:
                controller.showWelcome(); 
                break;
        }
    }
}
