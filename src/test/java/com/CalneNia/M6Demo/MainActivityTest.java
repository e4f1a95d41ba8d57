/*
 * Checks that launching MainActivity sets up analytics and the crash reporter. Also checks how
 * messages are formatted between the platform side and Unity's log.
 */
package com.CalneNia.M6Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.SdkTestBase;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class MainActivityTest extends SdkTestBase
{
    @Test
    public void launchInitializesAnalyticsAndBugly()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch, so the crash reporter's device id can be checked against a known
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        MainActivity activity = launch();

        assertEquals("com.CalneNia.M6Demo", BaseSdk.getInformation(activity).packageName);
        // The reporter must hold the application context, not the activity.
        assertSame(activity.getApplicationContext(), CrashReport.getContext());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("android-1", CrashReport.getDeviceID(app));
    }

    @Test
    public void messagesGoToUnityAndFromUnityToTheLog() throws Exception
    {
        // Called without any launch; both are static calls.
        MainActivity.SendPlatformMessageToUnity(1, 2, 0, 0, "a", null, null);
        MainActivity.SendUnityMessageToPlatform(7, 0, 0, 0, 0, "from unity", null, null, null);

        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        String prefix = "PlatformObject.OnMessage: ";
        assertTrue(unity.get(0).msg.startsWith(prefix));
        JSONObject message = new JSONObject(unity.get(0).msg.substring(prefix.length()));
        // Four ints plus strParam1 give five keys: ints of zero are kept, while the two null
        // strings add no key.
        assertEquals(5, message.length());
        assertEquals(1, message.getInt("iMsgId"));
        assertEquals(2, message.getInt("iPararm1"));
        assertEquals(0, message.getInt("iPararm3"));
        assertEquals("a", message.getString("strParam1"));
        assertFalse(message.has("strParam2"));
        // The reverse direction is only logged, under MainActivity's tag, with the id after the
        // colon character that the code writes.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg.contains("iMsgId：7 "));
    }
}
