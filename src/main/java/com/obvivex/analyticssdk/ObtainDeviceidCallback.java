/*
 * Receives the SDK's device id, which may be null.
 */
package com.obvivex.analyticssdk;

/**
 * Answers BaseSdk.getDeviceId.
 */
public interface ObtainDeviceidCallback {
    void onDeviceIdObtained(String deviceId);
}
