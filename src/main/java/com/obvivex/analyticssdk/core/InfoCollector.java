/*
 * Fills the privacy-bound fields of the Information object it shares with SdkEntry, so what it
 * writes shows up in that object and in each later event's baseInfo. Each call reads both sources
 * again and overwrites what it sets. A source that is off, or a permission that is missing, leaves
 * its field as it was.
 */
package com.obvivex.analyticssdk.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds to the SDK's Information what needs the user's consent: the IMEI when READ_PHONE_STATE is
 * granted, the installed packages when the app allows it.
 */
public class InfoCollector {
    private final Information information;

    InfoCollector(Information information) {
        this.information = information;
    }

    public void collectUserPrivacy(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // On API 26 and up this reads getImei; older releases use getDeviceId.
                information.imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
            } catch (SecurityException e) {
                Log.w(SdkEntry.TAG, "no IMEI: " + e.getMessage());
            }
        }
        if (BaseSdk.isAppListGet()) {
            List<String> packages = new ArrayList<>();
            // Flags 0 asks only for the basic package entries, and only their names are kept.
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                packages.add(info.packageName);
            }
            information.installedPackages = packages;
        }
    }
}
