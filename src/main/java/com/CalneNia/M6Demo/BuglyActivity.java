/*
 * Starts Bugly crash reporting with a user strategy that tags reports with the device's Android ID
 * and model. Init reads the application context from ContextKeeper, not from its activity
 * argument.
 */
package com.CalneNia.M6Demo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.content.ContextKeeper;
import com.obvivex.analyticssdk.device.DeviceUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyActivity
{
    /**
     * 初始化
     *
     * @param activity
     */
    public static void Init(Activity activity)
    {
        Context context = ContextKeeper.getApplicationContext();
        //调用接口初始化Bugly
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setDeviceID(DeviceUtils.getAndroidId(context));
        userStrategy.setDeviceModel(Build.MODEL);

        // This flag and the debug argument to initCrashReport both follow the build's DEBUG flag,
        // so a release build registers as a non-development device.
        CrashReport.setIsDevelopmentDevice(context, com.unity3d.splash.BuildConfig.DEBUG);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", com.unity3d.splash.BuildConfig.DEBUG, userStrategy);
    }
}
