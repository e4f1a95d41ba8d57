/*
 * Reads device facts for SdkEntry's Information: an emulator hint from Build and the Android ID
 * from secure settings.
 */
package com.obvivex.analyticssdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {
    /**
     * Reads the Build fields that emulator images set.
     */
    public static boolean isEmulator() {
        // One matching property is enough, e.g. a fingerprint that starts with generic.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
    }

    public static String getAndroidId(Context context) {
        // Null when the setting holds no value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
