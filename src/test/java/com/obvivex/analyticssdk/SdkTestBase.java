package com.obvivex.analyticssdk;

import com.CalneNia.M6Demo.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.AnalyticsServer;

/**
 * Starts every test with a fresh SDK, and the analytics server on the manifest's port, whose
 * received events the test reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private static boolean serverStarted;

    @Before
    public void freshSdk() throws Exception {
        if (!serverStarted) {
            AnalyticsServer.start(8765, received::add);
            serverStarted = true;
        }
        BaseSdk.initialized = false;
        BaseSdk.sdkEntry = null;
        BaseSdk.pendingEnvironment = BaseSdk.pendingDeviceIdRequest = BaseSdk.pendingSync = null;
        ReflectionHelpers.setStaticField(BaseSdk.class, "userPrivacyGet", true);
        BaseSdk.setAppListGet(true);
        BaseSdk.setRequestPermissionsCount(-1);
        BaseSdk.setServerLocale(Locale.CHINA);
        BaseSdk.setDebug(false);
        SdkSettings.getInstance().setUseCustomDeviceId(false);
        received.clear();
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next event with this id that reaches the server within 5 s; other events are passed over. */
    protected static JSONObject awaitEvent(String eventId) throws Exception {
        for (String body; (body = received.poll(5, TimeUnit.SECONDS)) != null; ) {
            JSONObject event = new JSONObject(body);
            if (event.getString("eventId").equals(eventId)) {
                return event;
            }
        }
        throw new AssertionError(eventId + " never reached the server");
    }

    /** The event's own JSON, as its sender gave it. */
    protected static JSONObject awaitData(String eventId) throws Exception {
        return new JSONObject(awaitEvent(eventId).getString("data"));
    }
}
