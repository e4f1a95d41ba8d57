/*
 * Holds one SDK session. init reads the keys and device facts, then calls the InitCallback, so
 * queued requests run against a ready object. Every report, including the session built on pause,
 * passes through onEvent. onEvent wraps the caller's data with keys, device id, environment,
 * locale and the shared Information. It then posts the result on the calling thread or on one
 * background thread, as the sync flag decides.
 */
package com.obvivex.analyticssdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.InitCallback;
import com.obvivex.analyticssdk.Information;
import com.obvivex.analyticssdk.ObtainDeviceidCallback;
import com.obvivex.analyticssdk.SdkSettings;
import com.obvivex.analyticssdk.config.ConfigHelper;
import com.obvivex.analyticssdk.device.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's core: keeps the keys and the device's Information, and posts each event as JSON to the
 * analytics server named in the manifest, before the call returns or in the background.
 */
public class SdkEntry {
    static final String TAG = "AnalyticsSdk";

    /**
     * One thread, so background posts leave in the order onEvent queued them.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Information information = new Information();
    private final InfoCollector infoCollector = new InfoCollector(information);
    private String serverUrl;
    private String appKey;
    private String channelId;
    private String appSecret;
    /**
     * False by default: events are posted in the background until synchronizationSend(true) is
     * called.
     */
    private boolean sync;
    /**
     * Zero until the first onResume, so a pause with no resume before it reports the time since
     * the epoch as its duration.
     */
    private long resumeTime;

    public void init(Activity context, String key, String channel, String secret, InitCallback callback) {
        Bundle settings = ConfigHelper.getMetaData(context);
        serverUrl = settings.getString(ConfigHelper.SERVER_URL);
        // A null argument falls back to the manifest value. For example, init(activity, null,
        // "store", null, cb) takes the app key and secret from meta-data but uses channel "store".
        // The server URL has no argument and comes only from meta-data.
        appKey = key != null ? key : settings.getString(ConfigHelper.APP_KEY);
        channelId = channel != null ? channel : settings.getString(ConfigHelper.CHANNEL);
        appSecret = secret != null ? secret : settings.getString(ConfigHelper.APP_SECRET);

        SdkSettings sdkSettings = SdkSettings.getInstance();
        information.deviceId = sdkSettings.isUseCustomDeviceId() ? sdkSettings.getCustomDeviceId() : DeviceUtils.getAndroidId(context);
        information.brand = Build.BRAND;
        information.model = Build.MODEL;
        information.osVersion = Build.VERSION.SDK_INT;
        information.packageName = context.getPackageName();
        information.emulator = DeviceUtils.isEmulator();
        Log.i(TAG, "initialized: app key " + appKey + ", channel " + channelId + ", device id " + information.deviceId);
        // Called last, so tasks queued before init run with the keys and device id already set.
        callback.onInitFinished();
    }

    public InfoCollector getInfoCollector() {
        return infoCollector;
    }

    public Information getInformation(Context context) {
        // Returns the live object, not a copy, so later privacy collection is visible to whoever
        // holds it.
        return information;
    }

    public void getDeviceId(Context context, ObtainDeviceidCallback callback) {
        callback.onDeviceIdObtained(information.deviceId);
    }

    public void setEnvironment(Context context, String environment) {
        ConfigHelper.setEnvironment(environment);
    }

    public void synchronizationSend(boolean sync) {
        this.sync = sync;
    }

    public void onResume(Activity context) {
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Reports a session: the activity's name and how long it was in front.
     */
    public void onPause(Activity context) {
        try {
            JSONObject session = new JSONObject()
                    .put("activity", context.getClass().getName())
                    .put("duration", System.currentTimeMillis() - resumeTime);
            onEvent(context, "session", session.toString(), null);
        } catch (JSONException e) {
            Log.w(TAG, "session not sent: " + e.getMessage());
        }
    }

    public void onEvent(Context context, String eventId, String extraJsonObj, Map<String, Object> xParams) {
        String body;
        try {
            body = new JSONObject()
                    .put("eventId", eventId)
                    .put("data", extraJsonObj)
                    .put("params", xParams == null ? null : new JSONObject(xParams))
                    .put("appKey", appKey)
                    .put("channel", channelId)
                    .put("deviceId", information.deviceId)
                    .put("environment", ConfigHelper.getEnvironment())
                    .put("locale", BaseSdk.getServiceLocale().toString())
                    .put("baseInfo", AnalyticsEvent.toJson(information))
                    .toString();
        } catch (JSONException e) {
            Log.w(TAG, eventId + " not sent: " + e.getMessage());
            return;
        }
        if (sync) {
            // Blocks the caller until the server answers or the connection fails.
            post(eventId, body);
        } else {
            sender.execute(() -> post(eventId, body));
        }
    }

    private void post(String eventId, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 200 counts as delivered; a 204, for instance, is logged as refused.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, eventId + " refused by the server: HTTP " + code);
            } else if (DebugLogger.isDebug()) {
                Log.d(TAG, eventId + " sent");
            }
        } catch (IOException e) {
            // There is no retry: a failed post is logged and that event is lost.
            Log.w(TAG, eventId + " not sent: " + e);
        }
    }
}
