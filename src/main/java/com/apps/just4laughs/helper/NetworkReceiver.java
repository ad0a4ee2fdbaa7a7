package com.apps.just4laughs.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;

/**
 * Follows connectivity changes during a call (CallingActivity registers it for
 * CONNECTIVITY_ACTION) and logs whether the network is up.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver::";

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLogManager.getInstance().logsForDebugging(TAG,
                "network changed, connected: " + AppHelper.getInstance().isInternetConnected(context));
    }
}
