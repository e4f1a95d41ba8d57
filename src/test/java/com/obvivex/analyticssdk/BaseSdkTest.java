/*
 * Exercises BaseSdk's public calls against a launched or a bare activity. It covers what happens
 * to calls made before init, which of several queued settings wins, what each event carries, and
 * when privacy data is read. Events are read back from the received queue or through the base
 * class's await helpers.
 */
package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.CalneNia.M6Demo.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BaseSdkTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sessionReportedOnPause() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Sleeps so the session spans at least 50 ms between onResume and onPause.
        Thread.sleep(50);
        controller.pause();

        JSONObject session = awaitData("session");
        assertEquals(MainActivity.class.getName(), session.getString("activity"));
        // duration is the pause time minus the resume time, so 50 ms of sleep gives at least 50.
        assertTrue(session.getLong("duration") >= 50);
    }

    @Test
    public void callsBeforeInitAreDropped() throws Exception {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSdk.onEvent(app, "early");
        BaseSdk.onResume(plain);
        BaseSdk.onPause(plain);
        // Before init these calls do nothing, and no Information exists yet.
        assertNull(BaseSdk.getInformation(app));

        BaseSdk.onEvent(launch(), "late");
        // The first event received is late, which shows that early was dropped, not queued.
        assertEquals("late", new JSONObject(received.poll(5, TimeUnit.SECONDS)).getString("eventId"));
    }

    @Test
    public void onEventInItsThreeForms() throws Exception {
        Activity activity = launch();
        BaseSdk.onEvent(activity, "plain");
        // The three-argument form sends the label as the data string.
        BaseSdk.onEvent(activity, "labelled", "label");
        BaseSdk.onEvent(activity, "full", "{\"k\":1}", Collections.singletonMap("x", 2));

        JSONObject plain = awaitEvent("plain");
        assertEquals("m6demo-key", plain.getString("appKey"));
        assertEquals("official", plain.getString("channel"));
        // baseInfo is the device Information, so packageName is the app's own.
        assertEquals("com.CalneNia.M6Demo", plain.getJSONObject("baseInfo").getString("packageName"));
        assertEquals("label", awaitEvent("labelled").getString("data"));
        JSONObject full = awaitEvent("full");
        // data is a string on the wire, so the JSON given is parsed a second time.
        assertEquals(1, new JSONObject(full.getString("data")).getInt("k"));
        assertEquals(2, full.getJSONObject("params").getInt("x"));
    }

    @Test
    public void latestSyncSettingBeforeInitSendsBeforeReturning() throws Exception {
        BaseSdk.synchronizationSend(false);
        // Only the last call before init is kept and applied.
        BaseSdk.synchronizationSend(true);
        BaseSdk.onEvent(launch(), "now");
        // poll without a timeout works because a sync send has already posted before onEvent
        // returns.
        assertEquals("now", new JSONObject(received.poll()).getString("eventId"));
    }

    @Test
    public void environmentKeptBeforeInitAndCarriedByEvents() throws Exception {
        BaseSdk.setEnvironment(app, "staging");
        // Again, only the last pending value, qa, survives until init.
        BaseSdk.setEnvironment(app, "qa");
        Activity activity = launch();
        BaseSdk.onEvent(activity, "before");
        assertEquals("qa", awaitEvent("before").getString("environment"));

        // After init the value is applied at once, not queued.
        BaseSdk.setEnvironment(activity, "prod");
        BaseSdk.onEvent(activity, "after");
        assertEquals("prod", awaitEvent("after").getString("environment"));
    }

    @Test
    public void deviceIdAnsweredAfterInitWithTheLatestCallback() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        String[] answers = new String[2];
        BaseSdk.getDeviceId(app, id -> answers[0] = id);
        BaseSdk.getDeviceId(app, id -> answers[1] = id);
        // Nothing is answered before init.
        assertNull(answers[1]);

        launch();
        // The second request replaced the first, so the first callback is never called.
        assertNull(answers[0]);
        assertEquals("android-1", answers[1]);
    }

    @Test
    public void keysCustomDeviceIdAndEnvironmentFromInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSdk.init(activity, "key-2", "store", "secret-2", "custom-1", "beta");
        String[] answer = new String[1];
        BaseSdk.getDeviceId(activity, id -> answer[0] = id);
        // Answered at once, because init has finished by the time it returns; the custom id
        // replaces the Android ID.
        assertEquals("custom-1", answer[0]);

        BaseSdk.onEvent(activity, "e");
        JSONObject event = awaitEvent("e");
        assertEquals("key-2", event.getString("appKey"));
        assertEquals("store", event.getString("channel"));
        assertEquals("custom-1", event.getString("deviceId"));
        assertEquals("beta", event.getString("environment"));
    }

    @Test
    public void privacyCollectedOnlyWhenAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("imei-2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without privacy, init skips collection even though the permission is granted.
        BaseSdk.initWithoutPrivacy(activity);
        Information information = BaseSdk.getInformation(activity);
        assertFalse(BaseSdk.isUserPrivacyGet());
        assertNull(information.imei);

        BaseSdk.setAppListGet(false);
        assertFalse(BaseSdk.isAppListGet());
        // An explicit call collects the IMEI but leaves the packages alone while the app list is
        // off.
        BaseSdk.getUserPrivacy(activity);
        assertEquals("imei-2", information.imei);
        assertNull(information.installedPackages);

        BaseSdk.setAppListGet(true);
        BaseSdk.getUserPrivacy(activity);
        // The same Information object now shows the package list, which includes the app itself.
        assertTrue(information.installedPackages.contains("com.CalneNia.M6Demo"));
    }

    @Test
    public void settingsAndChecks() throws Exception {
        String fingerprint = Build.FINGERPRINT;
        assertFalse(BaseSdk.isEmulator());
        // A fingerprint starting with generic is enough for isEmulator. The real value is restored
        // afterwards because Build's fields are static and shared with later tests.
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone/x86");
        assertTrue(BaseSdk.isEmulator());
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);

        BaseSdk.setDebug(true);
        Activity activity = launch();
        assertEquals(BaseSdk.MIIT_MDID_SDK_1_0_10, BaseSdk.getMiitMdidVersion());
        // The sdk version line is logged only while debug is on.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").stream().anyMatch(log -> log.msg.equals("sdk version = 35")));

        BaseSdk.setServerLocale(Locale.US);
        assertEquals(Locale.US, BaseSdk.getServiceLocale());
        BaseSdk.onEvent(activity, "e");
        // Locale.US prints as en_US, the form that events carry.
        assertEquals("en_US", awaitEvent("e").getString("locale"));

        freshSdk();
        ShadowLog.clear();
        launch();
        // After freshSdk, debug is expected to be off again, so no version line appears.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").stream().noneMatch(log -> log.msg.startsWith("sdk version")));
    }
}
