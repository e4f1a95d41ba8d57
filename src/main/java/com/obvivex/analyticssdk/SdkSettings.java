package com.obvivex.analyticssdk;

/**
 * The SDK's settings: the custom device id and whether it replaces the device's own.
 */
public class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();

    private boolean useCustomDeviceId;
    private String customDeviceId;

    public static SdkSettings getInstance() {
        return instance;
    }

    public boolean isUseCustomDeviceId() {
        return useCustomDeviceId;
    }

    public void setUseCustomDeviceId(boolean useCustomDeviceId) {
        this.useCustomDeviceId = useCustomDeviceId;
    }

    public String getCustomDeviceId() {
        return customDeviceId;
    }

    public void setCustomDeviceId(String customDeviceId) {
        this.customDeviceId = customDeviceId;
    }
}
