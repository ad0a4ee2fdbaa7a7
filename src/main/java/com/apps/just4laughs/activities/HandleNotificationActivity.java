package com.apps.just4laughs.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

/**
 * Opened by a tray notification of HandleNotifications (extra "senderType"): it does what a tap on
 * the in-app banner does, opening the recharge screen, and closes itself.
 */
public class HandleNotificationActivity extends AppCompatActivity {

    private static final String TAG = "HandleNotificationActivity::";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAppContext.setInstance(TAG, this);
        String senderType = getIntent().getStringExtra("senderType");
        DebugLogManager.getInstance().logsForDebugging(TAG, "senderType " + senderType);
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("senderType", senderType);
        startActivity(intent);
        finish();
    }
}
