package com.apps.just4laughs.utils;

import android.content.Context;

/**
 * The context the app works in: the screen that set itself last (each activity's onCreate), or the
 * Application before any screen. Callers test it with instanceof to know which screen is showing.
 */
public class MyAppContext {

    private static Context instance;

    public static Context getInstance() {
        return instance;
    }

    public static void setInstance(String tag, Context context) {
        instance = context;
        DebugLogManager.getInstance().logsForDebugging("MyAppContext", "context set by " + tag);
    }
}
