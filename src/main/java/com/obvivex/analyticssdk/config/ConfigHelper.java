package com.obvivex.analyticssdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Holds the environment that events carry, and reads the app's settings from the manifest's
 * meta-data.
 */
public class ConfigHelper {
    public static final String SERVER_URL = "ANALYTICS_SERVER_URL";
    public static final String APP_KEY = "ANALYTICS_APP_KEY";
    public static final String CHANNEL = "ANALYTICS_CHANNEL";
    public static final String APP_SECRET = "ANALYTICS_APP_SECRET";

    private static String environment;

    public static String getEnvironment() {
        return environment;
    }

    public static void setEnvironment(String environment) {
        ConfigHelper.environment = environment;
    }

    /**
     * The app's meta-data, empty where it has none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
