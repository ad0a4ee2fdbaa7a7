package com.apps.just4laughs.models;

/** The calling (SIP) server from the stored app configuration: its address and port. */
public class SipServer {
    private String ipAddress;
    private String port;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
