/*
 * Gathers a status, a paid-user flag, a credit balance, remaining minutes, several display texts
 * and a subscription link, together with nested Incent, Ads, ActivePack, ActiveSubscription and
 * SubscriptionTrialOffer objects and a list of Packs. Every field is a reference type that starts
 * as null and is filled only through setters. Flags such as isPaidUser and showBannerAd are
 * strings, and the balances are text, so callers must parse and interpret them. toString walks the
 * nested objects by calling their own toString.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

/**
 * Suppresses the lint inspection that suggests narrowing member visibility.
 */
@SuppressWarnings("WeakerAccess")
public class Recharge {

    private String noAdsText;

    private String remainingMinutes;

    private Incent incent;

    private String status;

    /**
     * isPaidUser is a String, so a check must compare text rather than test a boolean; null means
     * it was never set.
     */
    private String isPaidUser;

    private ActiveSubscription activeSubscription;

    private String operatorBillingText;

    /**
     * The credit balance and remaining minutes are text, so arithmetic on them needs parsing and
     * handling of null or non-numeric values.
     */
    private String creditBalance;

    private Ads ads;

    private String alertMsg;

    private ActivePack activePack;

    /**
     * Null until setPacks runs; there is no empty-list default here, unlike patternArray in
     * Appconfigurations.
     */
    private ArrayList<Packs> packs;

    private String noCostMsg;

    private String showBannerAd;

    private String paytmSubscriptionURL;

    private SubscriptionTrialOffer subscriptionTrialOffer;

    public String getNoAdsText() {
        return noAdsText;
    }

    public String getRemainingMinutes() {
        return remainingMinutes;
    }

    public Incent getIncent() {
        return incent;
    }

    public String getStatus() {
        return status;
    }

    public String getIsPaidUser() {
        return isPaidUser;
    }

    public ActiveSubscription getActiveSubscription() {
        return activeSubscription;
    }

    public String getOperatorBillingText() {
        return operatorBillingText;
    }

    public SubscriptionTrialOffer getSubscriptionTrialOffer() {
        return subscriptionTrialOffer;
    }

    public String getCreditBalance() {
        return creditBalance;
    }

    public String getPaytmSubscriptionURL() {
        return paytmSubscriptionURL;
    }

    public Ads getAds() {
        return ads;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public ActivePack getActivePack() {
        return activePack;
    }

    /**
     * Returns the held list, so changes made through it alter this object.
     */
    public ArrayList<Packs> getPacks() {
        return packs;
    }

    public String getNoCostMsg() {
        return noCostMsg;
    }

    public String getShowBannerAd() {
        return showBannerAd;
    }

    public void setNoAdsText(String noAdsText) {
        this.noAdsText = noAdsText;
    }

    public void setRemainingMinutes(String remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    public void setIncent(Incent incent) {
        this.incent = incent;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsPaidUser(String isPaidUser) {
        this.isPaidUser = isPaidUser;
    }

    public void setActiveSubscription(ActiveSubscription activeSubscription) {
        this.activeSubscription = activeSubscription;
    }

    public void setOperatorBillingText(String operatorBillingText) {
        this.operatorBillingText = operatorBillingText;
    }

    public void setCreditBalance(String creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setActivePack(ActivePack activePack) {
        this.activePack = activePack;
    }

    /**
     * Stores the caller's list reference as it is.
     */
    public void setPacks(ArrayList<Packs> packs) {
        this.packs = packs;
    }

    public void setNoCostMsg(String noCostMsg) {
        this.noCostMsg = noCostMsg;
    }

    public void setShowBannerAd(String showBannerAd) {
        this.showBannerAd = showBannerAd;
    }

    public void setPaytmSubscriptionURL(String paytmSubscriptionURL) {
        this.paytmSubscriptionURL = paytmSubscriptionURL;
    }

    public void setSubscriptionTrialOffer(SubscriptionTrialOffer subscriptionTrialOffer) {
        this.subscriptionTrialOffer = subscriptionTrialOffer;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, so Ads and Incent show all their fields
        // while each Packs entry leaves out its default price fields; a null nested object prints
        // as null.
        return "ClassPojo [operatorBillingText = " + operatorBillingText + ", subscriptionTrialOffer = " + subscriptionTrialOffer + ", remainingMinutes = " + remainingMinutes + ", incent = " + incent + ", packs = " + packs + ", alertMsg = " + alertMsg + ", activePack = " + activePack + ", isPaidUser = " + isPaidUser + ", creditBalance = " + creditBalance + ", ads = " + ads + ", noCostMsg = " + noCostMsg + ", paytmSubscriptionURL = " + paytmSubscriptionURL + ", showBannerAd = " + showBannerAd + ", noAdsText = " + noAdsText + ", activeSubscription = " + activeSubscription + ", status = " + status + "]";
    }
}
