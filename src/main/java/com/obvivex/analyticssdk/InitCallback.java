package com.obvivex.analyticssdk;

import android.content.Context;

/**
 * Handed to SdkEntry.init, which calls onInitFinished once init has finished: the SDK is then
 * initialized, runs the requests kept while it was not, and collects the user's privacy data
 * unless the app chose initWithoutPrivacy.
 */
public class InitCallback {
    private final Context context;

    InitCallback(Context context) {
        this.context = context;
    }

    public void onInitFinished() {
        BaseSdk.initialized = true;
        for (BaseSdk.PendingTask task : new BaseSdk.PendingTask[]{
                BaseSdk.pendingEnvironment, BaseSdk.pendingDeviceIdRequest, BaseSdk.pendingSync}) {
            if (task != null) {
                task.run();
            }
        }
        BaseSdk.pendingEnvironment = BaseSdk.pendingDeviceIdRequest = BaseSdk.pendingSync = null;
        if (BaseSdk.isUserPrivacyGet()) {
            BaseSdk.getUserPrivacy(context);
        }
    }
}
