package com.fyber.sdk.utils;

/**
 * Settings of the plugin.
 */
public class FYBPluginConfiguration
{
    public static boolean EnableVerboseLogging = false;
}
