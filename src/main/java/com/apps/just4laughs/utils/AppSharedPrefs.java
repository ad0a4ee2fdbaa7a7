/*
 * Stores each setting as one key in a private SharedPreferences file, with a getter that gives a
 * fixed default when the key is absent and a setter that writes with apply. The instance holds no
 * values: each call fetches the preferences through the application context from MyAppContext, so
 * that context must exist before any call. Strings default to empty apart from language, user
 * state and the API base address; booleans default to false apart from FirstLaunch, IsFirstTime
 * and the keys beginning NewUser, which default to true. Clearing the file sends every getter back
 * to these defaults.
 */
package com.apps.just4laughs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.apps.just4laughs.R;

/**
 * The app's stored settings and user state, one SharedPreferences file. Every value is read under
 * the name under which it is written.
 */
public class AppSharedPrefs {

    /**
     * The file name; changing it would start every value afresh, since the old file would no
     * longer be read.
     */
    private static final String PREFS_NAME = "just4laughs_prefs";

    private static AppSharedPrefs instance;

    /**
     * Synchronized lazy creation; the instance holds no values, only the way to the file.
     */
    public static synchronized AppSharedPrefs getInstance() {
        if (instance == null) {
            instance = new AppSharedPrefs();
        }
        return instance;
    }

    private Context context() {
        return MyAppContext.getInstance().getApplicationContext();
    }

    /**
     * Fetched on every call; the platform keeps one preferences object per file name, so all
     * getters and setters see the same data.
     */
    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The number with its calling code, built from the stored calling code and number. */
    public void setMsisdnwithcountrycode() {
        // Joins the stored calling code and number with no separator, "91" and "9876543210" giving
        // "919876543210"; both must be stored first, and the result is not refreshed when either
        // changes later.
        setMsisdnwithcountrycode(getCallingCode() + getUserMsisdn());
    }

    /** Analytics are on once the server has given the address to post them to. */
    public boolean getAppAnalyticsEnabled() {
        // Derived, not stored: true as soon as a non-empty analytics address is stored, false once
        // it is cleared.
        return !getAnalyticsUrl().isEmpty();
    }

    /** Credits granted with the free-minutes offer; nothing stores them yet. */
    public String getcreditsRewarded() {
        return prefs().getString("creditsRewarded", "");
    }

    public String getlanguage() {
        // "en" until a language is stored.
        return prefs().getString("language", "en");
    }

    public void setlanguage(String value) {
        // apply writes to memory at once and to disk in the background, so a getter called right
        // after sees the new value; the same holds for every setter here.
        prefs().edit().putString("language", value).apply();
    }

    public void setcommonPaymentGateway(String value) {
        prefs().edit().putString("commonPaymentGateway", value).apply();
    }

    public boolean isFirstLaunch() {
        // True until set false, so an unset file counts as a first launch.
        return prefs().getBoolean("FirstLaunch", true);
    }

    public void setFirstLaunch(boolean value) {
        prefs().edit().putBoolean("FirstLaunch", value).apply();
    }

    /** The name of the AppHelper.User_State; NONE until the app knows the user. */
    public String getUserState() {
        // "NONE" is a User_State name, so AppHelper.getUserState can parse the default.
        return prefs().getString("UserState", "NONE");
    }

    public void setUserState(String value) {
        prefs().edit().putString("UserState", value).apply();
    }

    /** Signs the user out: every stored value goes. */
    public void deletAllDataFromSharedPreference() {
        // clear also removes the language, the server addresses and all flags, so each getter
        // falls back to its default, with the first-launch and NewUser flags back to true.
        prefs().edit().clear().apply();
    }

    /** Defaults to the setting api_base_url until the server hands out its own. */
    public String getApiBaseUrl() {
        // The default is read from the app's resources on each call while nothing is stored.
        return prefs().getString("ApiBaseUrl", context().getString(R.string.api_base_url));
    }

    public void setApiBaseUrl(String value) {
        // Once stored, this value replaces the resource default until the file is cleared.
        prefs().edit().putString("ApiBaseUrl", value).apply();
    }

    public String getAuthenticationHeader() {
        return prefs().getString("AuthenticationHeader", "");
    }

    public void setAuthenticationHeader(String value) {
        prefs().edit().putString("AuthenticationHeader", value).apply();
    }

    public String getGaid() {
        // AppHelper.getGAID fills this with the device id.
        return prefs().getString("Gaid", "");
    }

    public void setGaid(String value) {
        prefs().edit().putString("Gaid", value).apply();
    }

    public String getCallingCode() {
        // A key separate from CountryCode: AppHelper stores the detected code under CountryCode,
        // so this one must be set on its own before setMsisdnwithcountrycode joins it to the
        // number.
        return prefs().getString("CallingCode", "");
    }

    public void setCallingCode(String value) {
        prefs().edit().putString("CallingCode", value).apply();
    }

    public String getCountryCode() {
        // Holds the calling code without "+" as AppHelper.setCountryCode writes it; while empty,
        // AppHelper.getCountryCode runs detection.
        return prefs().getString("CountryCode", "");
    }

    public void setCountryCode(String value) {
        prefs().edit().putString("CountryCode", value).apply();
    }

    public String getUserMsisdn() {
        // The user's number without calling code; setMsisdnwithcountrycode prefixes it.
        return prefs().getString("UserMsisdn", "");
    }

    public void setUserMsisdn(String value) {
        prefs().edit().putString("UserMsisdn", value).apply();
    }

    public String getMsisdnwithcountrycode() {
        // Holds only what setMsisdnwithcountrycode last wrote; it is never worked out on read.
        return prefs().getString("Msisdnwithcountrycode", "");
    }

    public void setMsisdnwithcountrycode(String value) {
        prefs().edit().putString("Msisdnwithcountrycode", value).apply();
    }

    public String getUserId() {
        return prefs().getString("UserId", "");
    }

    public void setUserId(String value) {
        prefs().edit().putString("UserId", value).apply();
    }

    public String getUserType() {
        return prefs().getString("UserType", "");
    }

    public void setUserType(String value) {
        prefs().edit().putString("UserType", value).apply();
    }

    public String getAppConfiguration() {
        // The server's app configuration as JSON text; AppHelper.checkIfNewUpdateAvailable parses
        // it and does nothing while it is empty.
        return prefs().getString("AppConfiguration", "");
    }

    public void setAppConfiguration(String value) {
        prefs().edit().putString("AppConfiguration", value).apply();
    }

    public String getCountryName() {
        return prefs().getString("CountryName", "");
    }

    public void setCountryName(String value) {
        prefs().edit().putString("CountryName", value).apply();
    }

    public String getUserMessage() {
        return prefs().getString("UserMessage", "");
    }

    public void setUserMessage(String value) {
        prefs().edit().putString("UserMessage", value).apply();
    }

    public String getSubPendingPackId() {
        return prefs().getString("SubPendingPackId", "");
    }

    public void setSubPendingPackId(String value) {
        prefs().edit().putString("SubPendingPackId", value).apply();
    }

    public String getSubPendingOrderId() {
        return prefs().getString("SubPendingOrderId", "");
    }

    public void setSubPendingOrderId(String value) {
        prefs().edit().putString("SubPendingOrderId", value).apply();
    }

    public String getDeviceToken() {
        return prefs().getString("DeviceToken", "");
    }

    public void setDeviceToken(String value) {
        prefs().edit().putString("DeviceToken", value).apply();
    }

    public String getAnalyticsUrl() {
        // Empty turns analytics off through getAppAnalyticsEnabled;
        // AppHelper.makeAnalyticsApiRequest posts to this address.
        return prefs().getString("AnalyticsUrl", "");
    }

    public void setAnalyticsUrl(String value) {
        prefs().edit().putString("AnalyticsUrl", value).apply();
    }

    public String getKafkaTopic() {
        return prefs().getString("KafkaTopic", "");
    }

    public void setKafkaTopic(String value) {
        prefs().edit().putString("KafkaTopic", value).apply();
    }

    public String getOtpVendor() {
        return prefs().getString("OtpVendor", "");
    }

    public void setOtpVendor(String value) {
        prefs().edit().putString("OtpVendor", value).apply();
    }

    public String getGiftMinutes() {
        return prefs().getString("GiftMinutes", "");
    }

    public void setGiftMinutes(String value) {
        prefs().edit().putString("GiftMinutes", value).apply();
    }

    public String getNormalizedNum() {
        return prefs().getString("NormalizedNum", "");
    }

    public void setNormalizedNum(String value) {
        prefs().edit().putString("NormalizedNum", value).apply();
    }

    public String getOtherOptions() {
        return prefs().getString("OtherOptions", "");
    }

    public void setOtherOptions(String value) {
        prefs().edit().putString("OtherOptions", value).apply();
    }

    public String getHMPShortCode() {
        return prefs().getString("HMPShortCode", "");
    }

    public void setHMPShortCode(String value) {
        prefs().edit().putString("HMPShortCode", value).apply();
    }

    public String getEchoShortCode() {
        // AppHelper.startEcho puts this code before the voice's short code in the echo address.
        return prefs().getString("EchoShortCode", "");
    }

    public void setEchoShortCode(String value) {
        prefs().edit().putString("EchoShortCode", value).apply();
    }

    public String getBgShortCode() {
        return prefs().getString("BgShortCode", "");
    }

    public void setBgShortCode(String value) {
        prefs().edit().putString("BgShortCode", value).apply();
    }

    public String getCallingServerIp() {
        // With the port below, the host part of the echo address that AppHelper.startEcho dials.
        return prefs().getString("CallingServerIp", "");
    }

    public void setCallingServerIp(String value) {
        prefs().edit().putString("CallingServerIp", value).apply();
    }

    public String getCallingServerPort() {
        // Kept as text, so it is joined into the address as stored, not checked as a number.
        return prefs().getString("CallingServerPort", "");
    }

    public void setCallingServerPort(String value) {
        prefs().edit().putString("CallingServerPort", value).apply();
    }

    public String getRechargeAlert() {
        return prefs().getString("RechargeAlert", "");
    }

    public void setRechargeAlert(String value) {
        prefs().edit().putString("RechargeAlert", value).apply();
    }

    public String getPatternArray() {
        return prefs().getString("PatternArray", "");
    }

    public void setPatternArray(String value) {
        prefs().edit().putString("PatternArray", value).apply();
    }

    public String getReferAppMessages() {
        // Stored as one string; this class neither checks nor parses its content, and the same
        // holds for the other text values here.
        return prefs().getString("ReferAppMessages", "");
    }

    public void setReferAppMessages(String value) {
        prefs().edit().putString("ReferAppMessages", value).apply();
    }

    public String getLowBalanceAlert() {
        return prefs().getString("LowBalanceAlert", "");
    }

    public void setLowBalanceAlert(String value) {
        prefs().edit().putString("LowBalanceAlert", value).apply();
    }

    public String getImpulsePack() {
        return prefs().getString("ImpulsePack", "");
    }

    public void setImpulsePack(String value) {
        prefs().edit().putString("ImpulsePack", value).apply();
    }

    public String getFreeTrialPack() {
        return prefs().getString("FreeTrialPack", "");
    }

    public void setFreeTrialPack(String value) {
        prefs().edit().putString("FreeTrialPack", value).apply();
    }

    public String getCashfreeUrl() {
        return prefs().getString("CashfreeUrl", "");
    }

    public void setCashfreeUrl(String value) {
        prefs().edit().putString("CashfreeUrl", value).apply();
    }

    public String getTrendingUrl() {
        return prefs().getString("TrendingUrl", "");
    }

    public void setTrendingUrl(String value) {
        prefs().edit().putString("TrendingUrl", value).apply();
    }

    public String getTrendingTitle() {
        return prefs().getString("TrendingTitle", "");
    }

    public void setTrendingTitle(String value) {
        prefs().edit().putString("TrendingTitle", value).apply();
    }

    public boolean getApiBaseUrlReceived() {
        // False until set, unlike getApiBaseUrl, which always has a value.
        return prefs().getBoolean("ApiBaseUrlReceived", false);
    }

    public void setApiBaseUrlReceived(boolean value) {
        prefs().edit().putBoolean("ApiBaseUrlReceived", value).apply();
    }

    public boolean getIsContactRefreshRequired() {
        return prefs().getBoolean("IsContactRefreshRequired", false);
    }

    public void setIsContactRefreshRequired(boolean value) {
        prefs().edit().putBoolean("IsContactRefreshRequired", value).apply();
    }

    public boolean getIsHomeOpen() {
        return prefs().getBoolean("IsHomeOpen", false);
    }

    public void setIsHomeOpen(boolean value) {
        prefs().edit().putBoolean("IsHomeOpen", value).apply();
    }

    public boolean getIsNewUser() {
        return prefs().getBoolean("IsNewUser", false);
    }

    public void setIsNewUser(boolean value) {
        // Defaults to false, unlike the keys beginning NewUser below.
        prefs().edit().putBoolean("IsNewUser", value).apply();
    }

    public boolean getIsTokenRefreshPending() {
        return prefs().getBoolean("IsTokenRefreshPending", false);
    }

    public void setIsTokenRefreshPending(boolean value) {
        prefs().edit().putBoolean("IsTokenRefreshPending", value).apply();
    }

    public boolean getIsfreeMinsUsedShowedOnce() {
        return prefs().getBoolean("IsfreeMinsUsedShowedOnce", false);
    }

    public void setIsfreeMinsUsedShowedOnce(boolean value) {
        prefs().edit().putBoolean("IsfreeMinsUsedShowedOnce", value).apply();
    }

    public boolean getIsFirstTime() {
        // True until set false; a key separate from FirstLaunch, and neither changes the other.
        return prefs().getBoolean("IsFirstTime", true);
    }

    public void setIsFirstTime(boolean value) {
        prefs().edit().putBoolean("IsFirstTime", value).apply();
    }

    public boolean getNewUserPurchase() {
        // Each NewUser key from here down defaults to true, so until one is written false it reads
        // as true on a fresh install and after a clear.
        return prefs().getBoolean("NewUserPurchase", true);
    }

    public void setNewUserPurchase(boolean value) {
        prefs().edit().putBoolean("NewUserPurchase", value).apply();
    }

    public boolean getNewUserCompletePayment() {
        return prefs().getBoolean("NewUserCompletePayment", true);
    }

    public void setNewUserCompletePayment(boolean value) {
        prefs().edit().putBoolean("NewUserCompletePayment", value).apply();
    }

    public boolean getNewUserEchoAttempted() {
        return prefs().getBoolean("NewUserEchoAttempted", true);
    }

    public void setNewUserEchoAttempted(boolean value) {
        prefs().edit().putBoolean("NewUserEchoAttempted", value).apply();
    }

    public boolean getNewUserBgAttempted() {
        return prefs().getBoolean("NewUserBgAttempted", true);
    }

    public void setNewUserBgAttempted(boolean value) {
        prefs().edit().putBoolean("NewUserBgAttempted", value).apply();
    }

    public boolean getNewUserBuyNowClicked() {
        return prefs().getBoolean("NewUserBuyNowClicked", true);
    }

    public void setNewUserBuyNowClicked(boolean value) {
        prefs().edit().putBoolean("NewUserBuyNowClicked", value).apply();
    }

    public boolean getNewUserRequestOTPSuccess() {
        return prefs().getBoolean("NewUserRequestOTPSuccess", true);
    }

    public void setNewUserRequestOTPSuccess(boolean value) {
        prefs().edit().putBoolean("NewUserRequestOTPSuccess", value).apply();
    }

    public boolean getNewUserResendOTPClicked() {
        return prefs().getBoolean("NewUserResendOTPClicked", true);
    }

    public void setNewUserResendOTPClicked(boolean value) {
        prefs().edit().putBoolean("NewUserResendOTPClicked", value).apply();
    }

    public boolean getNewUserVerifyOTPClicked() {
        return prefs().getBoolean("NewUserVerifyOTPClicked", true);
    }

    public void setNewUserVerifyOTPClicked(boolean value) {
        prefs().edit().putBoolean("NewUserVerifyOTPClicked", value).apply();
    }

    public boolean getNewUserVerifyOTPSuccess() {
        return prefs().getBoolean("NewUserVerifyOTPSuccess", true);
    }

    public void setNewUserVerifyOTPSuccess(boolean value) {
        prefs().edit().putBoolean("NewUserVerifyOTPSuccess", value).apply();
    }

    public boolean getNewUserCallNoCredit() {
        return prefs().getBoolean("NewUserCallNoCredit", true);
    }

    public void setNewUserCallNoCredit(boolean value) {
        prefs().edit().putBoolean("NewUserCallNoCredit", value).apply();
    }

    public boolean getNewUserCallAttempted() {
        return prefs().getBoolean("NewUserCallAttempted", true);
    }

    public void setNewUserCallAttempted(boolean value) {
        prefs().edit().putBoolean("NewUserCallAttempted", value).apply();
    }

    public boolean getNewUserCall() {
        return prefs().getBoolean("NewUserCall", true);
    }

    public void setNewUserCall(boolean value) {
        prefs().edit().putBoolean("NewUserCall", value).apply();
    }

    public boolean getNewUserEcho() {
        return prefs().getBoolean("NewUserEcho", true);
    }

    /**
     * Each setter writes one key in its own edit, so setting several values makes several separate
     * writes.
     */
    public void setNewUserEcho(boolean value) {
        prefs().edit().putBoolean("NewUserEcho", value).apply();
    }
}
