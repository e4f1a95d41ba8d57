package com.obvivex.analyticssdk;

import android.content.Context;

/**
 * A setEnvironment call made before init, applied once init has finished.
 */
class EnvironmentRequest implements BaseSdk.PendingTask {
    private final Context context;
    private final String environment;

    EnvironmentRequest(Context context, String environment) {
        this.context = context;
        this.environment = environment;
    }

    @Override
    public void run() {
        BaseSdk.sdkEntry.setEnvironment(context, environment);
    }
}
