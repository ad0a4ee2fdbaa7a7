package com.apps.just4laughs.models;

/**
 * One call of the recent-calls log, as stored in the local database. The id is the row the call
 * was stored under (0 until it is first stored), so storing the same call again updates it.
 */
public class Recents {
    private long id;
    private boolean demoCall;
    private String msisdn;
    private String callLogId;
    private String userName;
    private String createdDate;
    private String callTime;
    private String timeStamp;
    private String duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isDemoCall() {
        return demoCall;
    }

    public void setDemoCall(boolean demoCall) {
        this.demoCall = demoCall;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
