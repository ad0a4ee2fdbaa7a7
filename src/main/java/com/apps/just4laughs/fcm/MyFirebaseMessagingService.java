/*
 * Receives Firebase Cloud Messaging traffic. For data messages, it posts a local notification
 * whose tap target is chosen by the "alert_type" field. onMessageReceived first makes sure
 * MyAppContext holds a context and the log manager is set. It then sends any non-empty data map to
 * handleDataPayload. That method picks the activity, makes sure the notification channel exists,
 * and posts with fixed id 1, so each new notification replaces the one before it. onNewToken saves
 * a refreshed registration token and raises a pending-refresh flag in shared preferences.
 */
package com.apps.just4laughs.fcm;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.activities.SplashActivity;
import com.apps.just4laughs.llama.MainActivity;
import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Action string of the broadcast that handelPushMessage sends for "incent_app" messages.
     * Receivers must register for this exact string.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";

    private DebugLogManager logManager;

    private static final String TAG = "MyFirebaseMessagingService::";
    /**
     * Read only by handleNotificationPayload. The only difference it makes there is whether the
     * PendingIntent is one-shot.
     */
    public static Boolean appInForeground = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Falls back to this service as the app-wide context when none is set. Code below that
        // reads MyAppContext.getInstance() then gets a non-null value.
        if (MyAppContext.getInstance() == null) {
            MyAppContext.setInstance(TAG, this);
        }
        // logManager is set only here. handelPushMessage and callTry use it, so they depend on
        // onMessageReceived having run first in this instance.
        logManager = DebugLogManager.getInstance();

        // A message with only a notification block and an empty data map posts nothing from this
        // method.
        if (remoteMessage.getData().size() > 0) {
            handleDataPayload(remoteMessage.getData());
        }
    }

    private void handleDataPayload(Map<String, String> data) {
        Intent intent = null;
        if (data.get("alert_type") != null) {

            String alertType = data.get("alert_type");
            // default shares the branch with "1", so an unknown value such as "7" also opens
            // HomeActivity.
            switch (alertType) {
                default:
                case "1":
                    // Home screen notification
                    intent = new Intent(this, HomeActivity.class);
                    break;

                case "0":
                    // No Action notification
                    intent = new Intent();
                    break;
                case "3":
                    //llama notification
                    intent = new Intent(this, MainActivity.class);
                    break;
                case "2":
                    //Recharge screen
                    intent = new Intent(this, RechargeActivity.class);
                    break;

            }
        } else {
            // A data payload with no alert_type key opens the home screen, the same as "1".
            intent = new Intent(this, HomeActivity.class);
        }

        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity when there is
        // one, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // Runs before the builder on every message. Creating a channel that already exists does
        // not create a duplicate.
        createNotificationChannel();

        // The title and body come straight from the data map. If either key is missing, that line
        // of the notification is empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Without the notification permission, the method returns quietly and nothing is shown or
        // queued.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fixed id 1 is also used by MyNotificationManager.showNotification, so a notification
        // from either path replaces the other.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Both branches build the same notification, which opens SplashActivity in a cleared task. The
     * only difference is that the background branch marks its PendingIntent FLAG_ONE_SHOT, so it
     * can be sent once.
     */
    private void handleNotificationPayload(RemoteMessage.Notification notification) {
        if (!appInForeground) {
            // If the app is in the background, launch the app or bring it to the foreground
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            createNotificationChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel_id")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            notificationManager.notify(1, builder.build());
        } else {
            // Create an explicit intent for the SplashActivity
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            createNotificationChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel_id")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * The channel id "default_channel_id" must match the one passed to each builder in this class.
     * If the channel already exists, Android keeps its original importance and updates only its
     * name and description.
     */
    private void createNotificationChannel() {
        // Create a notification channel
        NotificationChannel channel = new NotificationChannel(
                "default_channel_id",
                "Just4Laugh",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("Default Notification Channel");
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Does blocking network I/O, so it must run off the main thread. It returns null on any
     * IOException, and also when the bytes cannot be decoded as an image.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream first. The finally block then disconnects, even
            // if decoding throws.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Routes on alert_type. "register", "buycredit" and "no action" only store the body as the
     * pending call message, with no notification, and an empty body is dropped. "incent_app"
     * stores and broadcasts when the current app context is not a CallingActivity; otherwise it
     * posts a recharge notification. Every other value, including a missing one, posts a
     * home-screen notification.
     */
    private void handelPushMessage(RemoteMessage remoteMessage) {
        MyNotificationManager notificationUtils = new MyNotificationManager(getApplicationContext());
        String alertType = null, title = null, message = null;

        if (remoteMessage != null && remoteMessage.getData() != null) {

            if (remoteMessage.getData().containsKey("alert_type")) {
                alertType = remoteMessage.getData().get("alert_type");
                logManager.logsForDebugging(TAG, "handelPushMessage()::" + alertType);
            }
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }
            if (remoteMessage.getData().containsKey("body")) {
                message = remoteMessage.getData().get("body");
            }

            if ((alertType != null) && (alertType.contentEquals("register")
                    || alertType.contentEquals("buycredit")
                    || alertType.contentEquals("no action"))) {
                if (message == null || message.isEmpty()) {
                    return;
                }

                Message msg = new Message();
                msg.setUserMessage(message);
                msg.setUserAction(alertType);
                AppHelper.getInstance().setCallMessage(msg);

            } else if (alertType != null && alertType.contentEquals("incent_app")) {
                // Decided by the type of the object held in MyAppContext, not by which screen is
                // visible.
                if (!(MyAppContext.getInstance() instanceof CallingActivity)) {


                    logManager.logsForDebugging(TAG, "Data Payload not calling activity: " + alertType);

                    Message msg = new Message();
                    msg.setUserMessage(message);

                    if (alertType.contentEquals("incent_app")) {
                        msg.setUserAction("no action");
                    }

                    AppHelper.getInstance().setCallMessage(msg);
                    Intent refreshScore = new Intent(INTENT_FILTER);
                    // Notifies in-app listeners registered for INTENT_FILTER that a new call
                    // message is waiting in AppHelper.
                    sendBroadcast(refreshScore);

                } else {
                    Intent i;
                    if (alertType.equalsIgnoreCase("incent_app")) {
                        i = new Intent(getApplicationContext(), RechargeActivity.class);
                        logManager.logsForDebugging(TAG, "Data Payload open credit screen: " + alertType);
                    } else {
                        logManager.logsForDebugging(TAG, "Data Payload open home screen: " + alertType);
                        i = new Intent(getApplicationContext(), HomeActivity.class);
                    }

                    i.putExtra("alert_type", alertType);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Posts through MyAppContext's context rather than this service. The extras
                    // carry alert_type on to the opened activity.
                    notificationUtils.showNotification(MyAppContext.getInstance(), title, message, i);

                }
            } else {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("alert_type", alertType);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationUtils.showNotification(MyAppContext.getInstance(), title, message, i);

            }
        }

    }

    /**
     * Builds a notification that opens SplashActivity with alert_type as the "action" extra. It
     * switches to RechargeActivity for "dist_recharge". Any exception is printed and swallowed, so
     * a malformed message simply produces no notification.
     */
    public void callTry(RemoteMessage remoteMessage) {
        try {
            Intent intent;
            logManager.logsForDebugging(TAG, "Message ---  ");

            // Extract the fields from the data payload
            Map<String, String> data = remoteMessage.getData();
            String message = data.get("body");
            String title = data.get("title");
            String alertType = data.get("alert_type");
            String imageUrl = data.get("img_url");
            logManager.logsForDebugging(TAG, "alert_type ---  " + alertType);

            new JSONObject(remoteMessage.getData());
            intent = new Intent(this, SplashActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("action", alertType);

            // A missing alert_type makes alertType null, and the exception thrown here is caught
            // below, so no notification is shown.
            if (!alertType.isEmpty() && alertType.equalsIgnoreCase("dist_recharge")) {
                // The replacement intent does not carry the "action" extra or the task flags set
                // on the SplashActivity intent above.
                intent = new Intent(this, RechargeActivity.class);
            }

            AppHelper.getInstance().showNotification(this, title, message, intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the new token and raises the refresh-pending flag. Nothing in this class clears that
     * flag.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        DebugLogManager.getInstance().logsForDebugging(TAG, "onNewToken::" + refreshedToken);

        storeToken(refreshedToken);
        AppSharedPrefs.getInstance().setIsTokenRefreshPending(true);
    }

    private void storeToken(String token) {
        AppSharedPrefs.getInstance().setDeviceToken(token);
    }


}
