/*
 * Static entry point of the analytics SDK that gates setup on READ_PHONE_STATE. init stores key,
 * channel, secret and custom device id. It then either calls initSdk directly or, on Android 6 to
 * 9 without the permission, requests it with code 111 so that onRequestPermissionsResult calls
 * initSdk later. initSdk detects the MIIT MDID library version, builds SdkEntry and starts it.
 * Until initialized is true, events and lifecycle calls are dropped and getInformation returns
 * null. Device-id, environment and sync requests wait in single pending slots.
 */
package com.obvivex.analyticssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.obvivex.analyticssdk.config.ConfigHelper;
import com.obvivex.analyticssdk.core.DebugLogger;
import com.obvivex.analyticssdk.core.SdkEntry;
import com.obvivex.analyticssdk.device.DeviceUtils;
import com.obvivex.analyticssdk.util.SharedPrefs;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class BaseSdk {
    private static final String logTag = "AnalyticsSdk";

    /**
     * These are the values stored in miitMdidVersion; 0 means no supported MIIT MDID library has
     * been detected yet.
     */
    public final static int MIIT_MDID_SDK_1_0_10 = 1;
    public final static int MIIT_MDID_SDK_1_0_13 = 2;
    public final static int MIIT_MDID_SDK_1_0_25 = 3;
    private static int miitMdidVersion = 0;

    /**
     * Null until initSdk creates it, which is why the methods here check initialized, or null in
     * getUserPrivacy, before using it.
     */
    public static SdkEntry sdkEntry;

    /**
     * Single-slot buffers for calls made before initialization; a second early call overwrites the
     * first.
     */
    static PendingTask pendingEnvironment;
    static PendingTask pendingDeviceIdRequest;
    static PendingTask pendingSync;

    private static Locale serviceLocale = Locale.CHINA;

    private static String appKey;
    private static String appSecret;
    private static String channelId;
    private static String customDeviceId;

    // 请求权限的次数
    private static int requestPermissionsCount = -1;
    /**
     * Prompts left under the current budget, loaded from and saved to SharedPrefs. The default -1
     * never reaches 0, because denials only decrement positive values, so it prompts every time
     * init runs without the permission.
     */
    private static int permissionCount = -1;

    // 默认已经获取到
    private static boolean userPrivacyGet = true;
    private static boolean appListGet = true;

    // 记录初始化的时间
    static long initTime = 0;
    /**
     * Package-visible and not assigned in this class; every gated call below reads it.
     */
    static boolean initialized;

    /**
     * Reached from init and from onRequestPermissionsResult; the early return blocks a second full
     * setup once initialization is done.
     */
    static void initSdk(Activity context) {
        if (initialized) {
            return;
        }

        // Probes newest first: the 1.0.25 listener class, then 1.0.13, then 1.0.10. The first
        // class found fixes the version, and a version already detected is not probed again.
        if (miitMdidVersion == 0) {
            try {
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

                if (DebugLogger.isDebug()) {
                    Log.d(logTag, "MiitHelper1.0.25");
                }
                miitMdidVersion = MIIT_MDID_SDK_1_0_25;
            } catch (ClassNotFoundException e) {

            }
        }
        if (miitMdidVersion == 0) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");

                if (DebugLogger.isDebug()) {
                    Log.d(logTag, "MiitHelper1.0.13");
                }
                miitMdidVersion = MIIT_MDID_SDK_1_0_13;
            } catch (ClassNotFoundException e) {

            }
        }
        if (miitMdidVersion == 0) {
            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");

                if (DebugLogger.isDebug()) {
                    Log.d(logTag, "MiitHelper1.0.10");
                }
                miitMdidVersion = MIIT_MDID_SDK_1_0_10;
            } catch (ClassNotFoundException e) {

            }
        }

        // mdid 1.0.10 和 1.0.13 时调用 JLibrary.InitEntry
        if (miitMdidVersion == MIIT_MDID_SDK_1_0_10 || miitMdidVersion == MIIT_MDID_SDK_1_0_13) {
            // A failure here is only printed, and setup continues.
            try {
                JLibrary.InitEntry(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each pass that gets this far makes a new SdkEntry, replacing any earlier one.
        sdkEntry = new SdkEntry();

        // A null or empty custom id leaves SdkSettings untouched.
        if (customDeviceId != null && !customDeviceId.equals("")) {
            SdkSettings.getInstance().setUseCustomDeviceId(true);
            // 传入自定义设备ID
            SdkSettings.getInstance().setCustomDeviceId(customDeviceId);
        }

        AnalyticsEvent.BaseInfo.init(context);

        // Key, channel and secret are null when the shorter init overloads are used, and they are
        // passed on as they are.
        sdkEntry.init(context, appKey, channelId, appSecret, new InitCallback(context));
    }

    // 判断是否拥有READ_PHONE_STATE权限
    private static boolean isPhoneStatePermissionGranted(Activity context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (DebugLogger.isDebug()) {
                Log.e(logTag, "request permission granted");
            }
            return true;
        } else {
            if (DebugLogger.isDebug()) {
                Log.e(logTag, "start request permission");
            }
            return false;
        }
    }

    /**
     * Before initialization the callback is not invoked here; the request waits as a
     * DeviceIdRequest, and a later early call replaces it.
     */
    public static void getDeviceId(Context context, ObtainDeviceidCallback callback) {
        if (initialized) {
            sdkEntry.getDeviceId(context, callback);
        } else {
            pendingDeviceIdRequest = new DeviceIdRequest(context, callback);
        }
    }

    public static Information getInformation(Context context) {
        if (initialized) {
            return sdkEntry.getInformation(context);
        }
        return null;
    }

    public static int getMiitMdidVersion() {
        return miitMdidVersion;
    }

    /**
     * 获取服务语言配置 如果需要在海外国家使用SDK， 请调用setServerLocale方法。否则使用默认国内中文设定 地区中文表达方式不一样
     *
     * @return
     */
    public static Locale getServiceLocale() {
        return serviceLocale;
    }

    /**
     * 获取用户隐私
     *
     * @param context
     */
    public static void getUserPrivacy(Context context) {
        // Does nothing before initSdk has created sdkEntry, when it has no info collector, or when
        // context is null.
        if (null != sdkEntry && null != sdkEntry.getInfoCollector()) {
            if (context == null) {
                return;
            }
            sdkEntry.getInfoCollector().collectUserPrivacy(context);
        }
    }

    public static void init(Activity context) {
        init(context, null, null, null);
    }

    public static void init(Activity context, String newCustomDeviceId) {
        init(context, null, null, null, newCustomDeviceId);
    }

    public static void init(Activity context, String newCustomDeviceId, String environment) {
        init(context, null, null, null, newCustomDeviceId, environment);
    }

    public static void init(Activity context, String key, String channel, String secret) {
        init(context, key, channel, secret, null);
    }

    public static void init(Activity context, String key, String channel, String secret, String newCustomDeviceId) {
        init(context, key, channel, secret, newCustomDeviceId, null);
    }

    /**
     * Once initialized, this returns at once, so later calls cannot change the key, channel,
     * secret or environment. Before then, each call overwrites them and may prompt again.
     */
    public static void init(Activity context, String key, String channel, String secret, String newCustomDeviceId, String environment) {
        if (initialized) {
            return;
        }

        // Set on every call that passes the guard, including calls that defer setup to the
        // permission callback.
        initTime = System.currentTimeMillis();

        appKey = key;
        channelId = channel;
        appSecret = secret;
        customDeviceId = newCustomDeviceId;

        // 设置环境变量
        ConfigHelper.setEnvironment(environment);

        if (DebugLogger.isDebug()) {
            Log.d(logTag, "sdk version = " + Build.VERSION.SDK_INT);
        }

        // Checks apply only from API 23 (M) up to 28; API 29 (Q) and later go straight to initSdk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!isPhoneStatePermissionGranted(context)) {

                // -100 marks a missing key. The stored value is the budget seen on the previous
                // run, and it is rewritten whenever requestPermissionsCount differs from it.
                int primaryPermissionCount = SharedPrefs.getInt(context, "primaryPermissionCount", -100);
                if (primaryPermissionCount == -100 || primaryPermissionCount != requestPermissionsCount) {
                    SharedPrefs.putInt(context, "primaryPermissionCount", requestPermissionsCount);
                }

                int storedPermissionCount = SharedPrefs.getInt(context, "permissionCount", -100);
                // primaryPermissionCount still holds the old stored budget, so a changed budget
                // resets the remaining count. Example: a budget of 2 denied twice goes 2, 1, 0,
                // and the next launch skips the prompt; changing the budget to 3 then starts again
                // at 3.
                if (storedPermissionCount == -100 || primaryPermissionCount != requestPermissionsCount) {
                    permissionCount = requestPermissionsCount;
                    SharedPrefs.putInt(context, "permissionCount", permissionCount);
                } else {
                    permissionCount = storedPermissionCount;
                }

                if (DebugLogger.isDebug()) {
                    Log.d(logTag, "primaryPermissionCount = " + requestPermissionsCount);
                }
                if (DebugLogger.isDebug()) {
                    Log.d(logTag, "requestPermissionsCount_ = " + permissionCount);
                }

                // Any nonzero count, including -1, prompts and leaves initSdk to
                // onRequestPermissionsResult. Zero stops asking and initializes without the
                // permission.
                if (permissionCount != 0) {
                    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    context.requestPermissions(permissions, 111);
                } else {
                    initSdk(context);
                }
            } else {
                initSdk(context);
            }
        } else {
            initSdk(context);
        }

        // 延迟10秒执行
        new Timer().schedule(new InitTimeoutTask(context), 10000);
    }

    /**
     * 初始化SDK但不获取用户隐私。 需要手动调用getUserPrivacy启动隐私获取
     *
     * @param context
     */
    public static void initWithoutPrivacy(Activity context) {
        // The flag is cleared before init and never set back here, so it stays false even if init
        // returns early.
        userPrivacyGet = false;
        init(context);
    }

    /**
     * 初始化SDK但不获取用户隐私。 需要手动调用getUserPrivacy启动隐私获取
     *
     * @param context
     */
    public static void initWithoutPrivacy(Activity context, String newCustomDeviceId) {
        userPrivacyGet = false;
        init(context, null, null, null, newCustomDeviceId);
    }

    public static void initWithoutPrivacy(Activity context, String newCustomDeviceId, String environment) {
        userPrivacyGet = false;
        init(context, null, null, null, newCustomDeviceId, environment);
    }

    public static void initWithoutPrivacy(Activity context, String key, String channel, String secret) {
        userPrivacyGet = false;
        init(context, key, channel, secret);
    }

    public static void initWithoutPrivacy(Activity context, String key, String channel, String secret,
                                          String newCustomDeviceId) {
        userPrivacyGet = false;
        init(context, key, channel, secret, newCustomDeviceId);
    }

    public static void initWithoutPrivacy(Activity context, String key, String channel, String secret, String newCustomDeviceId, String environment) {
        userPrivacyGet = false;
        init(context, key, channel, secret, newCustomDeviceId, environment);
    }

    public static boolean isAppListGet() {
        return appListGet;
    }

    /**
     * 检测是否是模拟器环境
     *
     * @return
     */
    public static boolean isEmulator() {
        return DeviceUtils.isEmulator();
    }

    public static boolean isUserPrivacyGet() {
        return userPrivacyGet;
    }

    public static void onEvent(Context mContext, String eventId) {
        onEvent(mContext, eventId, null, null);
    }

    public static void onEvent(Context mContext, String eventId, String lbl) {
        onEvent(mContext, eventId, lbl, null);
    }

    /**
     * Dropped, not queued, before initialization. The three-argument overload passes its label as
     * extraJsonObj.
     */
    public static void onEvent(Context mContext, String eventId, String extraJsonObj, Map<String, Object> xParams) {
        if (initialized) {
            sdkEntry.onEvent(mContext, eventId, extraJsonObj, xParams);
        }
    }

    public static void onPause(Activity context) {
        if (initialized) {
            sdkEntry.onPause(context);
        }
    }

    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Only code 111, the one init uses, is handled; any other code is ignored.
        if (requestCode == 111) {
            // An empty result, as when the request is interrupted, neither changes nor saves the
            // count, yet initSdk still runs below.
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (DebugLogger.isDebug()) {
                        Log.e(logTag, "READ_PHONE_STATE permission denied");
                    }
                    // Only positive counts are decremented, so -1 and 0 stay as they are; the
                    // saved value feeds the next check in init.
                    if (permissionCount > 0) {
                        --permissionCount;
                    }
                    SharedPrefs.putInt(context, "permissionCount", permissionCount);
                } else {
                    if (DebugLogger.isDebug()) {
                        Log.e(logTag, "READ_PHONE_STATE permission granted");
                    }
                }
            }
            // Runs after any answer, so setup proceeds without the permission when it is refused.
            initSdk(context);
        }
    }

    public static void onResume(Activity context) {
        if (initialized) {
            sdkEntry.onResume(context);
        }
    }

    /**
     * 应用列表权限是否获取到
     *
     * @param appListGet
     */
    public static void setAppListGet(boolean appListGet) {
        BaseSdk.appListGet = appListGet;
    }

    public static void setDebug(boolean debug) {
        DebugLogger.setDebug(debug);
    }

    /**
     * Before initialization the value waits in pendingEnvironment, apart from the environment init
     * gives ConfigHelper.
     */
    public static void setEnvironment(Context mContext, String environment) {
        if (initialized) {
            sdkEntry.setEnvironment(mContext, environment);
        } else {
            pendingEnvironment = new EnvironmentRequest(mContext, environment);
        }
    }

    /**
     * Must be called before init to affect the prompt logic. Any negative count becomes -1, so -5
     * behaves like the default.
     */
    public static void setRequestPermissionsCount(int count) {
        requestPermissionsCount = count;

        if (count < 0) {
            requestPermissionsCount = -1;
        }
    }

    /**
     * 设置服务语言
     *
     * @param aServiceLocale 如果需要在海外国家使用SDK， 请调用此方法。否则使用默认国内中文设定 地区中文表达方式不一样
     */
    public static void setServerLocale(Locale aServiceLocale) {
        serviceLocale = aServiceLocale;
    }

    /**
     * 设置数据同步发给后台｜不等待
     *
     * @param sync
     */
    public static void synchronizationSend(boolean sync) {
        // Before initialization, only the latest flag is kept as a SyncRequest.
        if (initialized) {
            sdkEntry.synchronizationSend(sync);
        } else {
            pendingSync = new SyncRequest(sync);
        }
    }

    /**
     * Deferred action held in the pending slots; run takes no arguments, so each request object
     * carries its own context and values.
     */
    interface PendingTask {
        void run();
    }
}
