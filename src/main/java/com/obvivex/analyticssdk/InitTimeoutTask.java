package com.obvivex.analyticssdk;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs 10 s after BaseSdk.init: an SDK still waiting for the permission dialog's answer is
 * initialized without it.
 */
public class InitTimeoutTask extends TimerTask {
    private final Activity context;

    InitTimeoutTask(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!BaseSdk.initialized) {
            BaseSdk.initSdk(context);
        }
    }
}
