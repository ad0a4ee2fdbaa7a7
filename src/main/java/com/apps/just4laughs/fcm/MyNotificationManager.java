/*
 * Posts one high-importance notification on a channel named by a string resource, and clears all
 * of the app's notifications. The constructor caches the system NotificationManager for
 * dismissNotification. showNotification instead looks up the manager from the context passed to it
 * and creates the channel on each call. It then wraps the caller's intent in a TaskStackBuilder
 * PendingIntent and posts it with id 1.
 */
package com.apps.just4laughs.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.DebugLogManager;

public class MyNotificationManager {

    public static final int ID_SMALL_NOTIFICATION = 235;
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public String LOG_TAG = "MyNotificationManager:::";

    private final Context mCtx;
    private final NotificationManager notificationManager;

    /**
     * The manager cached here is used only by dismissNotification.
     */
    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
        notificationManager = (NotificationManager)mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Uses the Context argument, not the mCtx field. IMPORTANCE_HIGH applies only when the channel
     * is first created; later calls cannot raise or lower it.
     */
    public void showNotification(Context mCtx,String title, String body, Intent intent) {
        NotificationManager mNotifyManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel_id = mCtx.getString(R.string.default_notification_channel_id);
        mNotifyManager.createNotificationChannel(new NotificationChannel(channel_id, "Channel Name", NotificationManager.IMPORTANCE_HIGH));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, channel_id) //"ID" here is the channel ID created above
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentText(body);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mCtx);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
        // previous PendingIntent built for an equal intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        // FLAG_INSISTENT repeats the alert sound until the notification is cancelled or the
        // notification shade is opened.
        notification.flags |= Notification.FLAG_INSISTENT;
        // Id 1 without a tag replaces any earlier notification posted with that id, including
        // those from MyFirebaseMessagingService.
        mNotifyManager.notify(1, notification);
    }

    public void dismissNotification() {
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only those from
            // showNotification.
            notificationManager.cancelAll();
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "dismissNotification()::done");
        }
    }
}
