/*
 * Groups the user id, password and SipServer used to register with the calling server; the fields
 * are plain, unset ones read as null, and getSipServer returns the very SipServer object last set.
 */
package com.apps.just4laughs.models;

/** The account a user registers with on the calling server. */
public class UserCallProfile {
    private String userId;
    private String password;
    private SipServer sipServer;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public SipServer getSipServer() {
        return sipServer;
    }

    public void setSipServer(SipServer sipServer) {
        this.sipServer = sipServer;
    }
}
