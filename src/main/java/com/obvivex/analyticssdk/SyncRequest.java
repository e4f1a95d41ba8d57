package com.obvivex.analyticssdk;

/**
 * A synchronizationSend call made before init, applied once init has finished.
 */
class SyncRequest implements BaseSdk.PendingTask {
    private final boolean sync;

    SyncRequest(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        BaseSdk.sdkEntry.synchronizationSend(sync);
    }
}
