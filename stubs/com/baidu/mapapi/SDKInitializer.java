/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK (not served by Maven Central).
 * The real call loads the SDK's native map engine and checks the API key; this stand-in has no
 * engine to load and only keeps the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
