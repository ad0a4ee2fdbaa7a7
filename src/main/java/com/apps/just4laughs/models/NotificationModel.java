package com.apps.just4laughs.models;

/**
 * One notification for HandleNotifications: its title and text, the channel number (also the
 * notification's id in the tray) and the notification type that the tap hands to
 * HandleNotificationActivity as senderType.
 */
public class NotificationModel {

    private String title;
    private String message;
    private int channelId;
    private String notificationType;

    public NotificationModel(String title, String message, int channelId, String notificationType) {
        this.title = title;
        this.message = message;
        this.channelId = channelId;
        this.notificationType = notificationType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
