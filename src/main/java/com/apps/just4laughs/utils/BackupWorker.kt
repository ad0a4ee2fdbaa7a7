/*
 * WorkManager worker that, on each run, registers a low-importance channel and then posts a
 * notification that opens CallingActivity when tapped. The channel must exist before notify,
 * because the notification is built against CHANNEL_ID. doWork returns success once the
 * notification has been handed to NotificationManager.
 */
package com.apps.just4laughs.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.apps.just4laughs.R
import com.apps.just4laughs.activities.CallingActivity

class BackupWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {


    /**
     * A fixed id, so each run replaces the earlier notification instead of adding another one.
     */
    private val NOTIFICATION_ID = 1
    private val CHANNEL_ID = "channel-01"
    private val CHANNEL_NAME = "just4laugh"


    override fun doWork(): Result {
        val context = applicationContext

        // Create the channel
        createNotificationChannel(context)

        // Build notification and notify
        val notification: Notification = buildNotification(context)
        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        notificationManager.notify(NOTIFICATION_ID, notification)

        return Result.success()
    }

    private fun buildNotification(context: Context): Notification {

        // displays view for calling
        val incallNotifText: String =
            context.resources.getString(R.string.incall_notif_active)
        // With request code 0 and an identical intent, repeated runs get back the same
        // PendingIntent. FLAG_IMMUTABLE keeps the receiver from altering the wrapped intent.
        val openCallingActivity = Intent(context, CallingActivity::class.java)
        val piIncallViewPendingIntent = PendingIntent.getActivity(
            context,
            0,
            openCallingActivity,
            PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(incallNotifText)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(piIncallViewPendingIntent)
            .build()
    }

    private fun createNotificationChannel(context: Context) {
        // IMPORTANCE_LOW makes notifications on this channel appear without sound.
        val notificationChannel =
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)

        // Adds NotificationChannel to system. Attempting to create an existing notification
        // channel with its original values performs no operation, so it's safe to perform the
        // below sequence.
        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        notificationManager.createNotificationChannel(notificationChannel)
    }
    companion object {
        private const val TAG = "BackupWorker"
    }
}
