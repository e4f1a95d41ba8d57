package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: no scene receives the message, so it is shown in the log.
 */
public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
