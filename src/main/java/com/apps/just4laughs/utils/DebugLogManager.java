package com.apps.just4laughs.utils;

import android.util.Log;

/** The app's log: debug and error lines under the caller's tag. */
public class DebugLogManager {

    private static final DebugLogManager instance = new DebugLogManager();

    public static DebugLogManager getInstance() {
        return instance;
    }

    public void logsForDebugging(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void logsForError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
