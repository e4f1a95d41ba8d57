package com.unity3d.splash;

/**
 * Stand-in for the build flags that Unity's Android build generates: those of a debug build.
 */
public final class BuildConfig
{
    public static final boolean DEBUG = true;
}
