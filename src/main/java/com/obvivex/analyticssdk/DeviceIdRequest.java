package com.obvivex.analyticssdk;

import android.content.Context;

/**
 * A getDeviceId call made before init, answered once init has finished.
 */
class DeviceIdRequest implements BaseSdk.PendingTask {
    private final Context context;
    private final ObtainDeviceidCallback callback;

    DeviceIdRequest(Context context, ObtainDeviceidCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseSdk.sdkEntry.getDeviceId(context, callback);
    }
}
