/*
 * Version strings for the JavaScript bridge; the default is read from the core configuration on
 * each call, falling back to "2.0".
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.utilities.PropertyRegistry;

public class LorvemexJavascriptBridgeVersions
{
    public static final String VERSION_1 = "1.0";
    public static final String VERSION_2 = "2.0";

    public static String getDefaultVersion()
    {
        return PropertyRegistry.getCoreConfigs().getProperty("JavascriptBridge.DefaultServerVersion", VERSION_2);
    }
}
