/*
 * Unity host activity that starts the analytics wrapper and crash reporting on creation and
 * forwards resume, pause and permission results to the analytics SDK. Its static bridge methods
 * pack platform-to-Unity messages as JSON and deliver them to the OnMessage method of the
 * PlatformObject game object; Unity-to-platform messages are only logged.
 */
package com.CalneNia.M6Demo;

import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticssdk.BaseSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{
    public static String TAG = "Android";
    /**
     * UnitySendMessage targets these names, so the Unity scene needs a game object with exactly
     * this name and a method with exactly this name.
     */
    private static String m_MethodName = "OnMessage", m_PlatformObject = "PlatformObject";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Analytics init runs first because it may request READ_PHONE_STATE, and the answer comes
        // back through onRequestPermissionsResult below.
        MoFangActivity.Init(this);
        // bugly
        BuglyActivity.Init(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MoFangActivity.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MoFangActivity.onPause(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For request code 111 this finishes the analytics SDK's deferred setup, whether the
        // permission was granted or denied.
        BaseSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public static void SendPlatformMessageToUnity(int iMsgId, int iParam1, int iParam2, int iParam3, String strParam1,
                                                  String strParam2, String strParam3)
    {
        String sJsonStr = GetJsonStr(iMsgId, iParam1, iParam2, iParam3, strParam1, strParam2, strParam3);
        UnityPlayer.UnitySendMessage(m_PlatformObject, m_MethodName, sJsonStr);
    }

    public static void SendUnityMessageToPlatform(int iMsgId, int iParam1, int iParam2, int iParam3, int iParam4,
                                                  String strParam1, String strParam2, String strParam3, String strParam4)
    {
        Log.d(TAG, "SendUnityMessageToPlatform: iMsgId：" + iMsgId + " iParam1:" + iParam1 + " iParam2:"
                + iParam2 + " iParam3:" + iParam3 + " iParam4:" + iParam4 +
                " strParam1:" + strParam1 + " strParam2:" + strParam2 + " strParam3:" + strParam3 +
                " strParam4:" + strParam4);
    }

    /**
     * The Unity side must read these exact keys. A null string parameter leaves its key out,
     * because org.json's put removes a key whose value is null. An empty string is returned if
     * building the JSON throws.
     */
    public static String GetJsonStr(int iMsgId, int iParam1, int iParam2, int iParam3, String strParam1,
                                    String strParam2, String strParam3)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("iMsgId", iMsgId);

            jsonObject.put("iPararm1", iParam1);
            jsonObject.put("iPararm2", iParam2);
            jsonObject.put("iPararm3", iParam3);

            jsonObject.put("strParam1", strParam1);
            jsonObject.put("strParam2", strParam2);
            jsonObject.put("strParam3", strParam3);

            return jsonObject.toString();
        }
        catch (JSONException e)
        {
        }
        return "";
    }
}
