package com.obvivex.analyticssdk;

import java.util.List;

/**
 * What the SDK knows of the device. imei and installedPackages need the user's consent and are
 * filled by the privacy collector.
 */
public class Information {
    public String deviceId;
    public String brand;
    public String model;
    public int osVersion;
    public String packageName;
    public boolean emulator;
    public String imei;
    public List<String> installedPackages;
}
