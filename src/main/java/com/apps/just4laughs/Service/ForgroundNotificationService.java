/*
 * Runs a foreground service that keeps one ongoing, low-importance notification up, and tapping it
 * reopens CallingActivity. onStartCommand registers the channel on Android 8.0 and later, builds
 * the notification and promotes the service with startForeground. onDestroy removes the
 * notification, and binding is not supported.
 */
package com.apps.just4laughs.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.CallingActivity;

/**
 * The in-call notification below Android 12 (from 12 on BackupWorker posts it): a foreground
 * service whose notification brings the user back to the running call. CallingActivity starts it
 * with the extra "inputExtra" when the call connects and stops it when the call ends.
 */
public class ForgroundNotificationService extends Service {

    private static final int NOTIFICATION_ID = 2;
    private static final String CHANNEL_ID = "channel-01";
    private static final String CHANNEL_NAME = "just4laugh";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26. Registering the same channel id on every
        // start does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Intent openCall = new Intent(this, CallingActivity.class);
        // With SINGLE_TOP, a tap while CallingActivity is already on top of its task reuses that
        // instance instead of stacking a second call screen.
        openCall.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The PendingIntent has to declare its mutability when the app targets Android 12 or
        // later. Request code 0 with the same intent means repeated starts reuse one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openCall,
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.incall_notif_active))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        // The fixed id 2 means a repeated start replaces the notification rather than adding
        // another one.
        startForeground(NOTIFICATION_ID, notification);
        // If the process is killed, the service is not recreated, so the notification does not
        // come back after the call is gone.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
