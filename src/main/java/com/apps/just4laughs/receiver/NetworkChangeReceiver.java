package com.apps.just4laughs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;

/**
 * Connectivity changes while the Home screen lives (HomeActivity registers it for
 * android.net.conn.CONNECTIVITY_CHANGE); it logs whether the device is online.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver::";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = AppHelper.getInstance().isInternetConnected(context);
        DebugLogManager.getInstance().logsForDebugging(TAG, "network " + (online ? "connected" : "disconnected"));
    }
}
