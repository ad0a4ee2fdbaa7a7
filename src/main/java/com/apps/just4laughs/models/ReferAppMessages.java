package com.apps.just4laughs.models;

/** The share texts from the server's app data (refer_app_messages), stored for the invite. */
public class ReferAppMessages {
    private String share_title;
    private String share_message;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_message() {
        return share_message;
    }

    public void setShare_message(String share_message) {
        this.share_message = share_message;
    }
}
