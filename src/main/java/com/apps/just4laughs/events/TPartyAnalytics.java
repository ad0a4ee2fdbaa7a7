package com.apps.just4laughs.events;

import android.os.Bundle;

import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The same moments as AppEventAnalytics, for the third-party analytics package (Firebase
 * Analytics). Event and parameter names keep to Firebase's rules (letters, digits, underscores);
 * phone numbers and codes are not sent.
 */
public class TPartyAnalytics {

    private static TPartyAnalytics instance;

    public static synchronized TPartyAnalytics getInstance() {
        if (instance == null) {
            instance = new TPartyAnalytics();
        }
        return instance;
    }

    private TPartyAnalytics() {
    }

    private void log(String event, String... keysAndValues) {
        Bundle params = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseAnalytics.getInstance(MyAppContext.getInstance()).logEvent(event, params);
    }

    /** Ties the events to the stored user, if there is one yet. */
    public void start() {
        String userId = AppSharedPrefs.getInstance().getUserId();
        FirebaseAnalytics.getInstance(MyAppContext.getInstance()).setUserId(userId.isEmpty() ? null : userId);
        log("app_start");
    }

    public void enterForeground() {
        log("app_foreground");
    }

    public void enterBackground() {
        log("app_background");
    }

    public void apiFailure(String apiName, String error) {
        log("api_failure", "api_name", apiName, "error", error);
    }

    public void sendOtp() {
        log("send_otp");
    }

    public void resendOtp() {
        log("resend_otp");
    }

    public void verifyOtpClick(String otp) {
        log("verify_otp_click");
    }

    public void callAttempt(String number) {
        log("call_attempt");
    }

    public void callConnected(String number) {
        log("call_connected");
    }

    public void callError(String number, String error) {
        log("call_error", "error", error);
    }

    public void vipPassClick() {
        log("vip_pass_click");
    }

    public void gamesClick() {
        log("games_click");
    }
}
