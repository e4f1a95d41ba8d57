package com.bun.miitmdid.core;

/**
 * Stand-in for the MSA device-id SDK (1.0.10): the listener type whose presence tells BaseSdk the
 * SDK's version.
 */
public interface IIdentifierListener
{
}
