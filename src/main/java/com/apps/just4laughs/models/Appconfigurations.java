/*
 * Bundles application-wide settings into one object: a server address and port, several short
 * codes, feature switches, links and an update prompt. All but three fields are Strings, including
 * the port and the switches, so callers must parse and interpret them. The two exceptions are
 * showImpulseBuy and showRechargeBalance, which are real booleans, and the third is the pattern
 * list. Values are read and written only through the paired accessors. The class defines no
 * toString, equals or validation.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

public class Appconfigurations {

    private String showAppTrendings;

    private String notifications;

    /**
     * The port is kept as text, so a caller opening a connection must convert it to a number and
     * handle a value that is null or not numeric.
     */
    private String calling_server_port;

    private String echo_short_code;

    private String show_coupon;

    private String hmp_short_code;

    private String refnearnScratchURL;

    private String showrefnearn;

    private String feedback_url;

    private String refnearnShareURL;

    private String calling_server_ip;

    private String call_recording;

    private String trendingURL;

    /**
     * A primitive boolean, so it reads false until setShowImpulseBuy is called with true, unlike
     * the String switches, which start as null.
     */
    private boolean showImpulseBuy;

    /**
     * Starts as an empty list, so getPatternArray returns a non-null list before any setter runs;
     * setPatternArray can still replace it with null.
     */
    private ArrayList<String> patternArray = new ArrayList<>();

    private String short_code;

    private String faqURL;

    private String hide_cli;

    private String forceUpdateMessage;

    private String prank_short_code;

    /**
     * A primitive boolean that defaults to false, like showImpulseBuy.
     */
    private boolean showRechargeBalance;

    private String bg_short_code;

    private String forceUpdate;

    private String demo_short_code;

    public String getNotifications() {
        return notifications;
    }

    public String getCalling_server_port() {
        return calling_server_port;
    }

    public String getEcho_short_code() {
        return echo_short_code;
    }

    public String getShow_coupon() {
        return show_coupon;
    }

    public String getHmp_short_code() {
        return hmp_short_code;
    }

    public String getRefnearnScratchURL() {
        return refnearnScratchURL;
    }

    public String getShowrefnearn() {
        return showrefnearn;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public String getRefnearnShareURL() {
        return refnearnShareURL;
    }

    public String getCalling_server_ip() {
        return calling_server_ip;
    }

    public String getCall_recording() {
        return call_recording;
    }

    /**
     * Returns the held list itself rather than a copy, so adding or removing entries through the
     * result changes this object's state.
     */
    public ArrayList<String> getPatternArray() {
        return patternArray;
    }

    public String getShort_code() {
        return short_code;
    }

    public String getPrank_short_code() {
        return prank_short_code;
    }

    public boolean getShowRechargeBalance() {
        return showRechargeBalance;
    }

    public String getBg_short_code() {
        return bg_short_code;
    }

    public String getDemo_short_code() {
        return demo_short_code;
    }

    public boolean getShowImpulseBuy() {
        return showImpulseBuy;
    }

    public String getHide_cli() {
        return hide_cli;
    }

    public String getFaqURL() {
        return faqURL;
    }

    public String getShowAppTrendings() {
        return showAppTrendings;
    }

    /**
     * forceUpdate is a String switch and forceUpdateMessage is a separate text; nothing here ties
     * the two together, so the caller decides how to combine them.
     */
    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getTrendingURL() {
        return trendingURL;
    }

    public String getForceUpdateMessage() {
        return forceUpdateMessage;
    }

    public void setShowAppTrendings(String showAppTrendings) {
        this.showAppTrendings = showAppTrendings;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    public void setCalling_server_port(String calling_server_port) {
        this.calling_server_port = calling_server_port;
    }

    public void setEcho_short_code(String echo_short_code) {
        this.echo_short_code = echo_short_code;
    }

    public void setShow_coupon(String show_coupon) {
        this.show_coupon = show_coupon;
    }

    public void setHmp_short_code(String hmp_short_code) {
        this.hmp_short_code = hmp_short_code;
    }

    public void setRefnearnScratchURL(String refnearnScratchURL) {
        this.refnearnScratchURL = refnearnScratchURL;
    }

    public void setShowrefnearn(String showrefnearn) {
        this.showrefnearn = showrefnearn;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public void setRefnearnShareURL(String refnearnShareURL) {
        this.refnearnShareURL = refnearnShareURL;
    }

    /**
     * No format check is made on the address, and whatever string is given is returned unchanged.
     */
    public void setCalling_server_ip(String calling_server_ip) {
        this.calling_server_ip = calling_server_ip;
    }

    public void setCall_recording(String call_recording) {
        this.call_recording = call_recording;
    }

    /**
     * Stores the given reference directly, so later changes to the caller's list show through
     * getPatternArray; passing null removes the empty-list default.
     */
    public void setPatternArray(ArrayList<String> patternArray) {
        this.patternArray = patternArray;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public void setPrank_short_code(String prank_short_code) {
        this.prank_short_code = prank_short_code;
    }

    public void setShowImpulseBuy(boolean showImpulseBuy) {
        this.showImpulseBuy = showImpulseBuy;
    }

    public void setBg_short_code(String bg_short_code) {
        this.bg_short_code = bg_short_code;
    }

    public void setDemo_short_code(String demo_short_code) {
        this.demo_short_code = demo_short_code;
    }

    /**
     * hide_cli is stored as text like the other switches, with no conversion or check here.
     */
    public void setHide_cli(String hide_cli) {
        this.hide_cli = hide_cli;
    }

    public void setFaqURL(String faqURL) {
        this.faqURL = faqURL;
    }

    public void setShowRechargeBalance(boolean showRechargeBalance) {
        this.showRechargeBalance = showRechargeBalance;
    }

    public void setTrendingURL(String trendingURL) {
        this.trendingURL = trendingURL;
    }

    public void setForceUpdateMessage(String forceUpdateMessage) {
        this.forceUpdateMessage = forceUpdateMessage;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
