/*
 * Routes each incoming NotificationModel either to a system notification or to a Flashbar banner
 * at the top of the current screen. The choice depends on the public appIsBackground flag, which
 * something outside this class must set. The system path creates a high-importance channel and
 * attaches a PendingIntent that opens HandleNotificationActivity. The banner path only runs when
 * the object from MyAppContext.getInstance() is an AppCompatActivity, and tapping the banner leads
 * to RechargeActivity. The single instance shares one flashbar field between the notification
 * banner and showSubscriptionAlert.
 */
package com.apps.just4laughs.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.andrognito.flashbar.Flashbar;
import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HandleNotificationActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.models.NotificationModel;

public class HandleNotifications {
    private static final int NOTIFICATION_REQUEST_CODE = 0;
    /**
     * Starts as true, so every model goes to the system notification path until this flag is set
     * to false.
     */
    public boolean appIsBackground = true;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HandleNotifications instance;//for singleton
    private final String TAG = "HandleNotifications::";

    private final int NOTIFICATION_ID = 237;

    private NotificationManager notificationManager;
    private Notification.Builder builder;
    /**
     * Holds the most recent banner from either showInAppNotifications or showSubscriptionAlert,
     * and is reassigned each time one is built.
     */
    private Flashbar flashbar;
    Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
    /**
     * Field initializers run when the singleton is constructed, so MyAppContext.getInstance() must
     * already return a context by the first getInstance call.
     */
    Bitmap bitmap = BitmapFactory.decodeResource(MyAppContext.getInstance().getResources(), R.mipmap.ic_launcher);
    private final DebugLogManager logManager;

    private HandleNotifications() {
        logManager = DebugLogManager.getInstance();
    }

    public static HandleNotifications getInstance() {
        if (instance == null)
            instance = new HandleNotifications();
        return instance;
    }

    public void showNotification(NotificationModel notificationModel) {
        loadNotificationImage(notificationModel);
    }

    /**
     * A true appIsBackground sends the model to showAppNotification, and a false one sends it to
     * showInAppNotifications.
     */
    private void loadNotificationImage(NotificationModel notificationModel) {
        logManager.logsForDebugging(TAG, "loadNotificationImage()" + notificationModel);
        logManager.logsForDebugging(TAG, "loadNotificationImage() onResourceReady");
        if (appIsBackground) {
            logManager.logsForDebugging(TAG, "loadNotificationImage() appIsBackground" + appIsBackground);
            showAppNotification(notificationModel);
        } else {
            logManager.logsForDebugging(TAG, "loadNotificationImage() appIsBackground" + appIsBackground);
            showInAppNotifications(notificationModel);
        }

    }

    private void showInAppNotifications(NotificationModel notificationModel) {
        logManager.logsForDebugging(TAG, "showInAppNotifications()");
        // If the context is not an AppCompatActivity, this branch is skipped and the else branch
        // only writes a log entry, so nothing is shown.
        if (MyAppContext.getInstance() instanceof AppCompatActivity) {


            Activity activity = (Activity) MyAppContext.getInstance();
            // Flashbar creates views, so building and showing it is posted to the activity's UI
            // thread, whatever thread showNotification was called on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A banner that is still visible is dismissed first, so at most one
                    // notification banner is on screen at a time.
                    if (flashbar != null && flashbar.isShowing()) {
                        flashbar.dismiss();
                        flashbar = null;
                    }
                    // The banner sits at the top, lasts 5000 ms and can be swiped away. Its title
                    // and message come straight from the model.
                    flashbar = new Flashbar.Builder(activity)
                            .gravity(Flashbar.Gravity.TOP)
                            .duration(5000)
                            .title(notificationModel.getTitle())
                            .message(notificationModel.getMessage())
                            .backgroundColorRes(R.color.white)
                            .messageColorRes(R.color.colorPrimaryDark)
                            .titleColorRes(R.color.colorBlack)
                            .titleSizeInSp(15)
                            .titleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                            .listenBarTaps(new Flashbar.OnTapListener() {
                                @Override
                                public void onTap(Flashbar flashbar) {
                                    // The tap first runs the navigation decision and then
                                    // dismisses the banner that was tapped.
                                    handleInAppNotificationAction();
                                    flashbar.dismiss();
                                }
                            }).iconColorFilterRes(R.color.colorPrimary)
                            .enableSwipeToDismiss()
                            .build();

                    flashbar.show();
                }
            });

        } else {
            logManager.logsForDebugging(TAG, "showInAppNotifications() + Context Not as Activity Show Notification Builder");

        }
    }

    /**
     * When the current context is already RechargeActivity, this only logs. From HomeActivity or
     * any other context it starts RechargeActivity, so the last two branches differ only in log
     * text.
     */
    private void handleInAppNotificationAction() {
        logManager.logsForDebugging(TAG, "handleInAppNotificationAction ");

        if (MyAppContext.getInstance() instanceof RechargeActivity) {
            logManager.logsForDebugging(TAG, "RechargeActivity -: reload chats");

        } else if (MyAppContext.getInstance() instanceof HomeActivity) {
            Intent activiyint = new Intent(MyAppContext.getInstance(), RechargeActivity.class);
            MyAppContext.getInstance().startActivity(activiyint);
            logManager.logsForDebugging(TAG, "RechargeActivity Open -: open Recharge activity ");
        } else {
            logManager.logsForDebugging(TAG, "OtherActivity Open -: open RechargeActivity ");
            Intent activiyint = new Intent(MyAppContext.getInstance(), RechargeActivity.class);
            MyAppContext.getInstance().startActivity(activiyint);
        }
    }

    public void clearAllNotifications() {

    }

    private void showAppNotification(NotificationModel notificationModel) {
        logManager.logsForDebugging(TAG, "showAppNotification");
        NotificationManager notificationManager = (NotificationManager) MyAppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is "channel-" followed by the model's channel id (for example 5 gives
        // "channel-5"), and the channel is named after the title. The builder below must use the
        // same id string.
        NotificationChannel mChannel = new NotificationChannel("channel-" + notificationModel.getChannelId(),
                notificationModel.getTitle(), NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(MyAppContext.getInstance(), "channel-" + notificationModel.getChannelId())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notificationModel.getTitle())
                        .setDefaults(Notification.DEFAULT_LIGHTS
                                | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                        .setContentText(notificationModel.getMessage());


        // The content intent carries the model's notification type as the senderType extra, and
        // setAutoCancel removes the notification when it is tapped.
        mBuilder.setContentIntent(getLaunchIntent(MyAppContext.getInstance(), notificationModel.getNotificationType()));
        // After build, FLAG_INSISTENT is added, which repeats the sound and vibration until the
        // notification is cancelled or the shade is opened. The channel id also serves as the
        // notify id, so a model with the same channel id replaces the notification already shown.
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_INSISTENT;

        // Add as notification
        notificationManager.notify(notificationModel.getChannelId(), notification);
        DebugLogManager.getInstance().logsForDebugging(TAG, " channel id " + notificationModel.getChannelId());

    }

    /**
     * The request code is always 0 and FLAG_UPDATE_CURRENT is set, so all notifications
     * share one PendingIntent. Each call overwrites its senderType extra, and tapping an older
     * notification delivers the latest senderType.
     */
    public PendingIntent getLaunchIntent(Context mContext, String senderType) {
        Intent notificationIntent = new Intent(mContext, HandleNotificationActivity.class);
        notificationIntent.putExtra("senderType", senderType);
        // FLAG_IMMUTABLE stops the system from altering the intent's extras, and recent Android
        // versions require a mutability flag.
        return PendingIntent.getActivity(mContext, NOTIFICATION_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Requires the MyAppContext instance to be an Activity, because the cast below throws
     * ClassCastException otherwise. The method builds and shows on the calling thread and replaces
     * the shared flashbar reference without dismissing a banner that is already showing.
     */
    public void showSubscriptionAlert(String msg) {
        flashbar = new Flashbar.Builder((Activity) MyAppContext.getInstance())
                .gravity(Flashbar.Gravity.TOP)
                .duration(5000)
                .title(MyAppContext.getInstance().getResources().getString(R.string.app_name))
                .message(msg)
                .backgroundColorRes(R.color.white)
                .messageColorRes(R.color.colorDarkGray)
                .titleColorRes(R.color.colorPrimaryDark)
                .titleSizeInSp(15)
                .titleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .listenBarTaps(new Flashbar.OnTapListener() {
                    @Override
                    public void onTap(Flashbar flashbar) {
                        // Tapping this alert only dismisses it, with no navigation.
                        flashbar.dismiss();
                    }
                }).iconColorFilterRes(R.color.colorPrimary)
                .enableSwipeToDismiss()
                .build();

        flashbar.show();
    }
}
