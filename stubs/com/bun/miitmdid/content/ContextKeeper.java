package com.bun.miitmdid.content;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the MSA device-id SDK's context holder: the running app's application context,
 * whether or not JLibrary.InitEntry ran.
 */
public class ContextKeeper
{
    public static Context getApplicationContext()
    {
        return ActivityThread.currentApplication();
    }
}
