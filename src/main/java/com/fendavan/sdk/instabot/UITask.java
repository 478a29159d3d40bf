package com.fendavan.sdk.instabot;

import com.fendavan.sdk.tools.ThreadUtils;

/**
 * A queue task whose work runs on the UI thread. The queue's thread only posts it and does not
 * wait, so a UI thread waiting on the queue (InstabotQueue.dump) cannot block it.
 */
abstract class UITask extends InstabotQueue.Task {

    UITask(long delay) {
        super(delay);
    }

    UITask() {
    }

    @Override
    protected void doExecute() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }
}
