package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-id SDK's entry. The real one loads the SDK's native library; there
 * is none here, so it has nothing to do.
 */
public class JLibrary
{
    public static void InitEntry(Context context)
    {
    }
}
