/*
 * Checks, under Robolectric with SDK_INT forced to 28, how the SDK asks for READ_PHONE_STATE when
 * MainActivity launches and when it then finishes initializing. Each test launches the activity,
 * expects a request with code 111, and reads BaseSdk.getInformation to see whether init completed:
 * after the timeout, after a granted answer, or at once when no asks remain. The "permissionCount"
 * preference carries the remaining asks from one launch to the next.
 */
package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvivex.analyticssdk.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * READ_PHONE_STATE on API 23-28, and the init timeout. The timeout test runs first, while no
 * earlier test's timer is pending.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PermissionTest extends SdkTestBase {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    @Before
    public void api28() {
        // JUnit runs the superclass's @Before first, so freshSdk has reset the SDK before the API
        // level is set.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    }

    @After
    public void api35() {
        // Restores a later API level so other test classes don't inherit 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private static void assertAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(PHONE_STATE[0], request.requestedPermissions[0]);
    }

    @Test
    public void initTimeoutInitializesAnUnansweredSdk() throws Exception {
        Activity activity = launch();
        assertAsked(activity);
        assertNull(BaseSdk.getInformation(activity));

        // No answer is ever given, so only the SDK's own timer, firing within these 10.5 s, can
        // complete init.
        Thread.sleep(10_500);
        assertNotNull(BaseSdk.getInformation(activity));
    }

    @Test
    public void permissionAskedAndAnswerResumesInit() throws Exception {
        Activity activity = launch();
        assertAsked(activity);
        assertNull(BaseSdk.getInformation(activity));

        // The grant and the IMEI must be in place before the result callback, because init resumes
        // inside it and reads the IMEI then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("imei-1");
        activity.onRequestPermissionsResult(111, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("imei-1", BaseSdk.getInformation(activity).imei);
    }

    @Test
    public void permissionCountRules() throws Exception {
        BaseSdk.setRequestPermissionsCount(1);
        Activity first = launch();
        assertAsked(first);
        first.onRequestPermissionsResult(111, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(BaseSdk.getInformation(first));
        // -100 can't be mistaken for a stored value; one allowed ask, used and denied, leaves 0.
        assertEquals(0, SharedPrefs.getInt(first, "permissionCount", -100));

        // freshSdk resets only SDK state, not SharedPrefs, so the stored 0 survives and the next
        // launch makes no request.
        freshSdk();
        BaseSdk.setRequestPermissionsCount(1);
        Activity noneLeft = launch();
        assertNull(shadowOf(noneLeft).getLastRequestedPermission());
        assertNotNull(BaseSdk.getInformation(noneLeft));

        freshSdk();
        BaseSdk.setRequestPermissionsCount(2);
        Activity countChanged = launch();
        assertAsked(countChanged);
        // A count unlike the stored one replaces it, so asking starts again.
        assertEquals(2, SharedPrefs.getInt(countChanged, "permissionCount", -100));

        freshSdk();
        Activity everyLaunch = launch();
        everyLaunch.onRequestPermissionsResult(111, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        // freshSdk set the count to -1, which a denial leaves unchanged.
        assertEquals(-1, SharedPrefs.getInt(everyLaunch, "permissionCount", -100));
    }
}
