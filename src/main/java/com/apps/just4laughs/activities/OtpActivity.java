/*
 * Runs the one-time-code step of sign-in: it shows where the code was sent, counts down 30 seconds
 * before offering a resend, and submits the typed code to the accountInit API. Startup and each
 * language change inflate the layout through uiInitialize, which binds the views and wires the
 * listeners. The verify button is live only while the code field holds more than three characters;
 * tapping it calls callAccountInitOtp, whose callback stores the returned user and app data in
 * shared preferences. On a "success" status it marks the user REGISTERED and opens HomeActivity.
 * Resend and voice-call taps go through callGetOtp, which sends the same number with a resend
 * flag. Both requests show the progress dialog first and dismiss it in their callbacks.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.apps.just4laughs.R;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.helper.UserAccountConfiguration;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.RechargeBalanceAlert;
import com.apps.just4laughs.models.ReferAppMessages;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.ShowInAppMessage;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMenuItemClickListener so the language popup built in showPopup can hand its item
 * taps to onMenuItemClick.
 */
public class OtpActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Name of the PopupMenu field that showPopup looks up by reflection; the match is by exact
     * name.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    /**
     * Name of the method that showPopup invokes, with a boolean true, on the object held in that
     * field.
     */
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    private Toolbar uiToolbar;
    private JustForLaughsData justForLaughsData;
    private EditText uiet_otp;
    private TextView uitv_otpsentto, uitv_resendotp, uitvcalltimer, uitv_otptnc;
    private CountDownTimer callOTPtimer;
    private AppCompatButton uibtnverify, uibtnotponcall;
    private AppCompatTextView uitv_toolbartitle;
    private String msisdn;
    private Gson gson;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialogCustom progressDialogCustom;
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private View otp_topview;


    private Snackbar snackBar;
    private ImageView uiToolbarBack;
    private ImageView uiToolbarLanguageMenu;
    private CoordinatorLayout mCoordinatorLayout;
    private PopupMenu popupMenu;
    private final String TAG = "OtpActivity::";

    /**
     * Starts at 0, so the first verify tap always passes the one-second check, because
     * elapsedRealtime is well past 1000 by then.
     */
    private long mLastClickTime = 0;

    /**
     * Sent as the resendOtp property of the get-OTP request: the resend link sets it to true and
     * the voice-call button sets it to false.
     */
    private boolean isResend = false;

    private FirebaseAnalyticsSendLogs mFirebaseAnalyticsSendLogs = FirebaseAnalyticsSendLogs.Companion.getInstance();

    private AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
    /**
     * Bound to the same view id as mCoordinatorLayout; uiInitialize hides the layout through this
     * reference.
     */
    CoordinatorLayout coordinatorLayout;

    /**
     * Registers this activity with MyAppContext before the analytics instance is fetched from
     * MyAppContext.getInstance(), then builds the views. onStart rebuilds them through
     * updateLanguage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp);


        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();

        tPartyAnalytics = TPartyAnalytics.getInstance();

        progressDialogCustom = new ProgressDialogCustom(this);
        MyAppContext.setInstance("OtpActivity", this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());

        justForLaughsData = JustForLaughsData.instance();

        gson = new Gson();


        uiInitialize();

        mFirebaseAnalytics.logEvent("Otp_Screen_Opened", null);
    }

    /**
     * Runs again on every updateLanguage call, after setContentView has replaced the layout, so
     * every view field and listener is rebound to fresh views. Anything typed into the old code
     * field is lost at that point.
     */
    private void uiInitialize() {

        uiToolbar = findViewById(R.id.otpToolbar);

        mCoordinatorLayout = findViewById(R.id.coordinatorLayout);

        uitv_otpsentto = findViewById(R.id.activity_otp_tvsent_to_no);

        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);

        uitv_toolbartitle.setText(getString(R.string.login));

        uiToolbar.inflateMenu(R.menu.lang_option_menu);
        uiToolbar.setOnMenuItemClickListener(this::onMenuItemSelect);


        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);

        uiet_otp = findViewById(R.id.activity_otpEt_code);

        uibtnverify = findViewById(R.id.activity_otp_btnverify);
        uibtnotponcall = findViewById(R.id.activity_otp_callotp);
        // The voice-call button stays hidden unless the stored other-options list contains
        // "voiceOTP".
        uibtnotponcall.setVisibility(View.GONE);
        // Together with disableVerifybtn below, this starts the verify button dead. Only
        // enableVerifybtn attaches a listener.
        uibtnverify.setOnClickListener(null);
        uitvcalltimer = findViewById(R.id.activity_otp_callotptimer);
        otp_topview = findViewById(R.id.otp_topview);
        uitv_resendotp = findViewById(R.id.activity_otp_resendotp);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // The snackbar host stays hidden until showResendView reveals it after the countdown ends
        // or a verify tap.
        coordinatorLayout.setVisibility(View.GONE);
        uitv_otpsentto.setText(getString(R.string.otp_sent_to, AppSharedPrefs.getInstance().getUserMsisdn()));

        uitv_otptnc = findViewById(R.id.activityotptv_tnc);
        uitv_otptnc.setMovementMethod(LinkMovementMethod.getInstance());
        ArrayList<String> otherOptions = new ArrayList<>();
        Type myType = new TypeToken<ArrayList<String>>() {
        }.getType();
        // The stored options are a JSON array of strings. A null result or an empty list leaves
        // the voice button GONE.
        otherOptions = new Gson().fromJson(AppSharedPrefs.getInstance().getOtherOptions(), myType);
        if (otherOptions != null && otherOptions.size() > 0)
            for (int i = 0; i < otherOptions.size(); i++) {
                if (otherOptions.get(i).equals("voiceOTP"))
                    uibtnotponcall.setVisibility(View.VISIBLE);
            }
        disableVerifybtn();

        uiToolbarLanguageMenu = uiToolbar.findViewById(R.id.toolbarActionImg);


        setClickListeners();

        // The check is true on the first call only, because popupMenu is never cleared;
        // updateLanguage's later calls keep the first instance.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, uiToolbarLanguageMenu);
            popupMenu.getMenuInflater().inflate(R.menu.language_menu, popupMenu.getMenu());
        }

    }

    /**
     * Uses an indefinite snackbar, so the alert stays until its close icon is tapped. That tap
     * restores the top view and hides the host layout, undoing what showResendView changed.
     */
    private void showTopAlert() {
        final Snackbar snackLayout = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackLayout.getView();

        View snackbarView = LayoutInflater.from(this).inflate(R.layout.otp_snackbar, null);
        layout.setPadding(0, 0, 0, 0);
        layout.addView(snackbarView, 0);

        snackbarView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            otp_topview.setVisibility(View.VISIBLE);
            snackLayout.dismiss();
            mCoordinatorLayout.setVisibility(View.GONE);
        });
        snackLayout.show();
    }

    /**
     * no return follows openHomeScreen, so in this call updateLanguage and startCallTimer still
     * run even for a registered user. updateLanguage re-inflates the screen each time the activity
     * becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.REGISTERED)) {
            openHomeScreen();
        }

        updateLanguage();
        startCallTimer();
    }


    /**
     * Anchors the language popup to the view whose id equals the tapped toolbar item's id.
     */
    public boolean onMenuItemSelect(MenuItem item) {
        showPopup(OtpActivity.this.findViewById(item.getItemId()));
        return true;
    }

    /**
     * If no field matches the name, or any reflective step throws, the loop ends or the exception
     * is printed. The popup is then still shown, only without forced icons.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        try {
            // Reflection apis to enforce show icon
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.language_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.lang_option_menu, menu);

        return true;
    }

    /**
     * Called from every uiInitialize, so the listeners always sit on the views of the current
     * layout.
     */
    private void setClickListeners() {

        uiet_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // A length of 4 or more enables verify, for example "1234" but not "123". The
                // check runs on every edit, so enableVerifybtn and its analytics calls repeat for
                // each keystroke beyond the third.
                if (editable.toString().length() > 3) {

                    enableVerifybtn();
                } else {

                    disableVerifybtn();
                }


            }
        });

        uiToolbarBack.setOnClickListener(view -> {


            // finish does not stop this lambda, so the cancellation event below is still sent.
            finish();

            try {


                mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                        false,
                        ElasticEvents.Screens.verifyotpScreen.name(),
                        ElasticEvents.ActionsKey.verifyOtpCancelled.name(),
                        0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "sms", "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        false

                );
            } catch (Exception e) {

                e.printStackTrace();
            }
        });


        uibtnotponcall.setOnClickListener(view -> {

            // The vendor is stored before the connectivity check, so it persists even when
            // offline. callAccountInitOtp later sends whichever vendor was stored last.
            AppSharedPrefs.getInstance().setOtpVendor("voiceOTP");

            if (AppHelper.getInstance().isInternetOn()) {
                isResend = false;

                callGetOtp();
                // After onStart the timer is always non-null, so this path normally restarts the
                // 30-second countdown. cancelOTPTimer here is redundant with the cancel inside
                // startCallTimer.
                if (callOTPtimer != null) {
                    cancelOTPTimer();
                    startCallTimer();
                }
            } else
                AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.no_internet_connection));

        });


        uitv_resendotp.setOnClickListener(view -> {

            // The views swap to the countdown before the connectivity check runs, so an offline
            // tap also hides the resend link.
            uitvcalltimer.setVisibility(View.VISIBLE);
            uitv_resendotp.setVisibility(View.GONE);


            boolean isFirstClick = false;
            // isFirstClick is true only on the first resend by a new user while the stored flag is
            // still set. The flag is cleared here, so later taps report false.
            if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserResendOTPClicked()) {
                appSharedPrefs.setNewUserResendOTPClicked(false);
                isFirstClick = true;

            }


            try {


                mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                        false,
                        ElasticEvents.Screens.verifyotpScreen.name(),
                        ElasticEvents.ActionsKey.resendOtpClicked.name(),
                        0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "sms", "",
                        "",
                        AppSharedPrefs.getInstance().getUserMsisdn(),
                        "",
                        "",
                        "",
                        isFirstClick

                );
            } catch (Exception e) {

                e.printStackTrace();
            }
            appEventAnalytics.resendOtp();
            tPartyAnalytics.resendOtp();
            if (AppHelper.getInstance().isInternetOn()) {
                isResend = true;

                callGetOtp();
                startCallTimer();
            } else
                AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.no_internet_connection));
            mFirebaseAnalytics.logEvent("Resend_OTP_Click", null);

        });
    }

    /**
     * Dims the button to 30% opacity and removes its listener, so taps do nothing until
     * enableVerifybtn runs again.
     */
    private void disableVerifybtn() {

        uibtnverify.setAlpha(0.3f);
        uibtnverify.setOnClickListener(null);

    }

    /**
     * Cancels any running timer first, so repeated calls never leave two countdowns updating the
     * same label.
     */
    private void startCallTimer() {
        cancelOTPTimer();
        callOTPtimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {


                // Integer division floors the remaining time. For example, 9400 ms gives 9 and
                // shows " (00:09)", while 25000 ms shows " (00:25)". The format assumes under 60
                // seconds, which holds for the 30000 ms total.
                long second = millisUntilFinished / 1000;

                if (second >= 10)
                    uitvcalltimer.setText(" (00:" + second + ")");
                else
                    uitvcalltimer.setText(" (00:0" + second + ")");
            }

            // onFinish reads the view fields when it runs. A countdown that outlives an
            // updateLanguage call therefore updates the newly inflated views.
            public void onFinish() {

                showResendView();
                showTopAlert();

            }
        }.start();

    }

    private void cancelOTPTimer() {
        if (callOTPtimer != null) {
            callOTPtimer.cancel();
        }
    }


    /**
     * Shows the resend link, hides the countdown, and shows the snackbar host in place of the top
     * view. Both the countdown's end and a verify tap use it.
     */
    private void showResendView() {

        uitv_resendotp.setVisibility(View.VISIBLE);
        uitvcalltimer.setVisibility(View.GONE);
        mCoordinatorLayout.setVisibility(View.VISIBLE);
        otp_topview.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from building a snackbar for an activity that
        // is already destroyed.
        cancelOTPTimer();
    }


    /**
     * Shows the dialog that hitGetOtpApi's callbacks dismiss. The two callers set isResend first,
     * and the voice button also sets the vendor first.
     */
    private void callGetOtp() {

        showProgressDialog();
        JsonObject json_getotp_data = new JsonObject();

        // Called before the number is read, so the msisdn read next reflects whatever this call
        // stores.
        AppSharedPrefs.getInstance().setMsisdnwithcountrycode();
        String userMsisdn = AppSharedPrefs.getInstance().getUserMsisdn();

        // The number goes out as returned by convertStringtoBase64. The calling code is sent as
        // stored, unlike accountInit, which strips "+".
        json_getotp_data.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(userMsisdn));
        json_getotp_data.addProperty("cc_code", AppSharedPrefs.getInstance().getCallingCode());

        json_getotp_data.addProperty("device_name", AppHelper.getInstance().getDeviceInfo());
        json_getotp_data.addProperty("otpVendor", AppSharedPrefs.getInstance().getOtpVendor());
        json_getotp_data.addProperty("resendOtp", isResend);


        hitGetOtpApi(json_getotp_data);

    }

    private void hitGetOtpApi(JsonObject json_getotp_data) {


        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getOtp(json_getotp_data);

        logManager.logsForDebugging(TAG, "getOtpApi: - Request " + json_getotp_data.toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismisses the dialog before parsing, so a parse exception in the try still
                // leaves the dialog closed.
                dismiss();


                try {

                    JsonObject jsonObject = response.body();

                    if (response != null && jsonObject != null) {

                        logManager.logsForDebugging(TAG, "getOtpApi: - Response " + response.body().toString());

                    }


                    // A missing status stays "" and falls into the non-success branch.
                    String status = "";
                    if (jsonObject.has("status"))
                        status = jsonObject.get("status").getAsString();

                    // The comparison ignores case, so "SUCCESS" also counts. A null body makes
                    // jsonObject.has throw, which lands in the catch below and reports "response
                    // null".
                    if (status.equalsIgnoreCase("success")) {
                        mFirebaseAnalytics.logEvent("Resend_OTP_Success", null);
                        if (jsonObject.has("statusCode")) {  // api messages show
                            final int statusCode = jsonObject.get("statusCode").getAsInt();


                            new ShowInAppMessage(OtpActivity.this, statusCode, view -> {
                            }, false).displayInAppMessage();

                        }

                    } else {

                        // In the downtime branch "message" is read whether or not the flag is
                        // true. The toast shows only when it is true, and no failure analytics are
                        // sent.
                        if (jsonObject.has("isDowntime")) {

                            final boolean isDowntime = jsonObject.get("isDowntime").getAsBoolean();

                            String msg = jsonObject.get("message").getAsString();
                            if (isDowntime) {
                                Toast.makeText(OtpActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            String errormessage = getString(R.string.error_generic);

                            // statusCode stays -1 when the key is absent, and that value appears
                            // in the logged failure text. If neither statusCode nor reason is
                            // present, the user sees nothing, and the analytics carry the generic
                            // string.
                            int statusCode = -1;
                            if (jsonObject.has("statusCode")) {
                                statusCode = jsonObject.get("statusCode").getAsInt();


                                new ShowInAppMessage(OtpActivity.this, statusCode, view -> {
                                }, false).displayInAppMessage();


                            } else if (jsonObject.has("reason")) {

                                errormessage = jsonObject.get("reason").getAsString();
                                AppHelper.getInstance().showAlertDialog(OtpActivity.this, errormessage);
                            }


                            mFirebaseAnalytics.logEvent("Resend_OTP_Failed", null);
                            appEventAnalytics.apiFailure("getOtp: ", errormessage);
                            tPartyAnalytics.apiFailure("getOtp: ", errormessage);

                            FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(
                                    ElasticEvents.Screens.verifyotpScreen.name(),
                                    ElasticEvents.ApiRequestUrl.getOtp.name(),
                                    "Status not success with status code:" + statusCode,
                                    false
                            );

                        }
                    }
                } catch (Exception e) {

                    FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(
                            ElasticEvents.Screens.verifyotpScreen.name(),
                            ElasticEvents.ApiRequestUrl.getOtp.name(),
                            "response null",
                            false
                    );


                    AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));
                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                dismiss();
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(
                        ElasticEvents.Screens.verifyotpScreen.name(),
                        ElasticEvents.ApiRequestUrl.getOtp.name(),
                        String.valueOf(t.getMessage()),
                        false
                );

                appEventAnalytics.apiFailure("getOtp : ", t.getMessage());
                tPartyAnalytics.apiFailure("getOtp : ", t.getMessage());

                mFirebaseAnalytics.logEvent("Resend_OTP_Failed", null);

                AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));

            }
        });

    }

    /**
     * Runs on each qualifying text change. Each call hides the keyboard, sends the verify-click
     * analytics with the current text, and replaces the previous click listener.
     */
    private void enableVerifybtn() {

        AppHelper.getInstance().hideKeyboard(this);
        uibtnverify.setAlpha(1.0f);

        appEventAnalytics.verifyOtpClick(uiet_otp.getText().toString());

        tPartyAnalytics.verifyOtpClick(uiet_otp.getText().toString());
        uibtnverify.setOnClickListener(view -> {


            // Ignores repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));

                return;
            }
            // Taps within one second of the last accepted tap are ignored. For example, taps at
            // 5000 ms and 5600 ms differ by 600, so the second is dropped.
            mLastClickTime = SystemClock.elapsedRealtime();


            boolean isFirstClick = false;
            if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserVerifyOTPClicked()) {
                appSharedPrefs.setNewUserVerifyOTPClicked(false);
                isFirstClick = true;

            }

            try {


                mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                        false,
                        ElasticEvents.Screens.verifyotpScreen.name(),
                        ElasticEvents.ActionsKey.verifyOtpClicked.name(),
                        0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "sms", "",
                        "",

                        AppSharedPrefs.getInstance().getUserMsisdn(),
                        "",
                        "",
                        "",
                        isFirstClick

                );
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (AppHelper.getInstance().isInternetOn()) {
                // The countdown is cancelled and the resend view shown before the request, so the
                // resend link is available during verification. Disabling the button after
                // callAccountInitOtp has read the code blocks a double submit.
                cancelOTPTimer();
                showResendView();
                callAccountInitOtp();
                disableVerifybtn();
            } else
                AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.no_internet_connection));

            mFirebaseAnalytics.logEvent("OTP_Verify_Click", null);

        });
    }

    /**
     * contains followed by replace strips every "+", so "+44" becomes "44". The msisdn field
     * afterwards holds the value from convertStringtoBase64, not the raw number.
     */
    private void callAccountInitOtp() {

        String calling_code = AppSharedPrefs.getInstance().getCallingCode();
        if (calling_code.contains("+")) {

            calling_code = calling_code.replace("+", "");
        }


        msisdn = AppSharedPrefs.getInstance().getUserMsisdn();
        msisdn = AppHelper.getInstance().convertStringtoBase64(msisdn);
        showProgressDialog();
        JsonObject json_activateotp_data = new JsonObject();
        json_activateotp_data.addProperty("msisdn", msisdn);
        json_activateotp_data.addProperty("calling_code", calling_code);
        json_activateotp_data.addProperty("device_name", AppHelper.getInstance().getDeviceInfo());
        json_activateotp_data.addProperty("otpVendor", AppSharedPrefs.getInstance().getOtpVendor());
        json_activateotp_data.addProperty("otp", uiet_otp.getText().toString());
        hitAccountInitOtpApi(json_activateotp_data);
    }

    private void hitAccountInitOtpApi(JsonObject json_activateotp_data) {


        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).accountInit(json_activateotp_data);

        // The OTP is left out of the logged request
        JsonObject loggedRequest = json_activateotp_data.deepCopy();
        loggedRequest.remove("otp");
        logManager.logsForDebugging(TAG, "accountInitApi: - Request " + loggedRequest.toString());


        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    dismiss();
                    // A 2xx response with a null body falls through both branches, so the user
                    // gets no message beyond the dialog being dismissed.
                    if (response.isSuccessful()) {
                        logManager.logsForDebugging(TAG, "accountInitApi: - Response Code" + response.code());
                        final JsonObject jsonObject = response.body();
                        if (jsonObject != null) {

                            logManager.logsForDebugging(TAG, "accountInitApi: - Response " + response.body().toString());


                            if (jsonObject.has("userId")) {

                                String userId = jsonObject.get("userId").getAsString();
                                if (userId != null)
                                    AppSharedPrefs.getInstance().setUserId(userId);
                            }


                            // The stored newUser flag gates the isFirstClick and isFirstSuccess
                            // reporting. The user type set here is later sent by openHomeScreen.
                            if (jsonObject.has("newUser")) {

                                final Boolean isNewUser = jsonObject.get("newUser").getAsBoolean();
                                AppSharedPrefs.getInstance().setIsNewUser(isNewUser);

                                if (isNewUser)
                                    AppSharedPrefs.getInstance().setUserType(ElasticEvents.UserType.New.name());

                                else
                                    AppSharedPrefs.getInstance().setUserType(ElasticEvents.UserType.Existing.name());

                            }
                            if (jsonObject.has("appData")) {

                                final JsonObject appData = jsonObject.getAsJsonObject("appData");

                                if (appData != null) {
                                    if (appData.has("calloVoices")) {
                                        final JsonArray calloVoices = appData.get("calloVoices").getAsJsonArray();

                                        // Each array element is parsed on its own into the model
                                        // class and handed to the shared JustForLaughsData
                                        // instance. The ambience and emoticon loops work the same
                                        // way.
                                        for (int k = 0; k < calloVoices.size(); k++) {
                                            Voices voice = gson.fromJson(calloVoices.get(k).toString(), Voices.class);
                                            justForLaughsData.setVoices(voice);
                                        }
                                    }

                                    if (appData.has("calloAmbiences")) {
                                        final JsonArray calloAmbiences = appData.get("calloAmbiences").getAsJsonArray();


                                        for (int k = 0; k < calloAmbiences.size(); k++) {
                                            Ambiences ambience = gson.fromJson(calloAmbiences.get(k).toString(), Ambiences.class);
                                            justForLaughsData.setAmbiences(ambience);
                                        }
                                    }

                                    if (appData.has("calloVoiceEmoticons")) {
                                        final JsonArray calloVoiceEmoticons = appData.get("calloVoiceEmoticons").getAsJsonArray();


                                        for (int k = 0; k < calloVoiceEmoticons.size(); k++) {
                                            Emoticon emoticon = gson.fromJson(calloVoiceEmoticons.get(k).toString(), Emoticon.class);
                                            justForLaughsData.setEmoticon(emoticon);
                                        }
                                    }


                                    // hmp_short_code, echo_short_code, bg_short_code,
                                    // calling_server_ip and calling_server_port must all be
                                    // present. If one is absent, get() returns null, and the
                                    // exception skips the status handling below, so a success
                                    // response would not open the home screen; the catch shows
                                    // the generic error instead.
                                    if (appData.has("app_configurations")) {

                                        final JsonObject application_configurations = appData.get("app_configurations").getAsJsonObject();

                                        // The stored configuration is the model re-serialized by
                                        // Gson, so keys that Appconfigurations does not map are
                                        // not kept. The five short-code and server values below
                                        // are read from the raw object instead.
                                        Appconfigurations configurations = gson.fromJson(application_configurations.toString(), Appconfigurations.class);
                                        AppSharedPrefs.getInstance().setAppConfiguration(new Gson().toJson(configurations));

                                        AppSharedPrefs.getInstance().setHMPShortCode(application_configurations.get("hmp_short_code").getAsString());

                                        AppSharedPrefs.getInstance().setEchoShortCode(application_configurations.get("echo_short_code").getAsString());
                                        AppSharedPrefs.getInstance().setBgShortCode(application_configurations.get("bg_short_code").getAsString());


                                        AppSharedPrefs.getInstance().setCallingServerIp(application_configurations.get("calling_server_ip").getAsString());
                                        AppSharedPrefs.getInstance().setCallingServerPort(application_configurations.get("calling_server_port").getAsString());


                                        // The recharge alert is stored whenever the
                                        // showRechargeBalance key exists, whether its value is
                                        // true or false; the value itself is only logged. The
                                        // alert object comes from appData, not from the
                                        // configurations.
                                        if (application_configurations.has("showRechargeBalance")) {
                                            final boolean showRechargeBalance = application_configurations.get("showRechargeBalance").getAsBoolean();
                                            DebugLogManager.getInstance().logsForDebugging("OtpActivity::", "showRechargeBalance::" + showRechargeBalance);

                                            if (appData.has("rechargeBalanceAlert") && (appData.get("rechargeBalanceAlert") != null)) {
                                                final JsonObject rechargeAlertObj = appData.get("rechargeBalanceAlert").getAsJsonObject();
                                                if (rechargeAlertObj != null) {
                                                    RechargeBalanceAlert rechargeBalanceAlert = gson.fromJson(rechargeAlertObj.toString(), RechargeBalanceAlert.class);
                                                    AppSharedPrefs.getInstance().setRechargeAlert(new Gson().toJson(rechargeBalanceAlert));

                                                }

                                            }


                                        }


                                    }

                                    if (appData.has("refer_app_messages")) {

                                        final JsonObject refer_app_messages = appData.get("refer_app_messages").getAsJsonObject();

                                        ReferAppMessages referAppMessages = gson.fromJson(refer_app_messages.toString(), ReferAppMessages.class);
                                        AppSharedPrefs.getInstance().setReferAppMessages(new Gson().toJson(referAppMessages));

                                    }

                                    if (appData.has("giftMinutes")) {

                                        final String gift_minutes = appData.get("giftMinutes").getAsString();
                                        AppSharedPrefs.getInstance().setGiftMinutes(gift_minutes);
                                        logManager.logsForDebugging(TAG, "giftMinutes-" + gift_minutes);


                                    }

                                    if (appData.has("user_message")) {

                                        final String user_message = appData.get("user_message").getAsString();
                                        AppSharedPrefs.getInstance().setUserMessage(user_message);
                                        logManager.logsForDebugging(TAG, "user_message-" + user_message);


                                    }


                                }
                            }

                            String status = "";
                            if (jsonObject.has("status"))
                                status = jsonObject.get("status").getAsString();

                            // The user state is set to REGISTERED before the home screen opens. If
                            // this activity starts again, onStart sees that state and goes
                            // straight to HomeActivity.
                            if (status.equalsIgnoreCase("success")) {
                                mFirebaseAnalytics.logEvent("Verify_OTP_Success", null);

                                AppHelper.getInstance().setUserState(AppHelper.User_State.REGISTERED);
                                UserAccountConfiguration userAccountConfiguration = new UserAccountConfiguration(OtpActivity.this);
                                userAccountConfiguration.registerUser();
                                openHomeScreen();
                            } else {

                                // A statusCode takes precedence over reason. Without either, the
                                // generic error string is shown.
                                if (jsonObject.has("statusCode")) {  // api messages show
                                    final int statusCode = jsonObject.get("statusCode").getAsInt();


                                    new ShowInAppMessage(OtpActivity.this, statusCode, view -> {
                                    }, false).displayInAppMessage();
                                } else {

                                    String errormessage = getString(R.string.error_generic);

                                    if (jsonObject.has("reason")) {

                                        errormessage = jsonObject.get("reason").getAsString();
                                        AppHelper.getInstance().showAlertDialog(OtpActivity.this, errormessage);
                                    } else {
                                        AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));

                                    }
                                }


                                mFirebaseAnalytics.logEvent("Verify_OTP_Failed", null);

                                try {


                                    mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                                            false,
                                            ElasticEvents.Screens.verifyotpScreen.name(),
                                            ElasticEvents.ActionsKey.verifyOtpFailed.name(),
                                            response.code(),
                                            "Status not success",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "sms", "",
                                            "",
                                            AppSharedPrefs.getInstance().getUserMsisdn(),
                                            "",
                                            "",
                                            "",
                                            false

                                    );
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }


                        }
                    } else {
                        try {
                            mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                                    false,
                                    ElasticEvents.Screens.verifyotpScreen.name(),
                                    ElasticEvents.ActionsKey.verifyOtpFailed.name(),
                                    response.code(),
                                    "Response not successful",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "sms", "",
                                    "",
                                    AppSharedPrefs.getInstance().getUserMsisdn(),
                                    "",
                                    "",
                                    "",
                                    false

                            );
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        mFirebaseAnalytics.logEvent("Verify_OTP_Failed", null);
                        AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));

                    }
                } catch (Exception e) {

                    mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                            false,
                            ElasticEvents.Screens.verifyotpScreen.name(),
                            ElasticEvents.ActionsKey.verifyOtpFailed.name(),
                            response.code(),
                            String.valueOf(e.getMessage()),
                            "",
                            "",
                            "",
                            "",
                            "sms", "",
                            "",
                            AppSharedPrefs.getInstance().getUserMsisdn(),
                            "",
                            "",
                            "",
                            false

                    );

                    e.printStackTrace();
                    AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));
                }


            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Covers transport failures where no response exists. Unlike the non-2xx branch,
                // this path also reports to appEventAnalytics and tPartyAnalytics.
                dismiss();
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(
                        ElasticEvents.Screens.verifyotpScreen.name(),
                        ElasticEvents.ApiRequestUrl.accountInit.name(),
                        String.valueOf(t.getMessage()),
                        false
                );


                mFirebaseAnalytics.logEvent("Verify_OTP_Failed", null);

                appEventAnalytics.apiFailure("accountInit : ", t.getMessage());

                tPartyAnalytics.apiFailure("accountInit : ", t.getMessage());
                AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));

            }
        });


    }

    /**
     * isFirstSuccess is reported as true only once for a new user, because the stored flag is
     * cleared here. finishAffinity closes this screen and the ones below it in the task, so Back
     * does not return to login.
     */
    public void openHomeScreen() {


        Boolean isFirstSuccess = false;
        AppSharedPrefs instance = AppSharedPrefs.getInstance();
        if (instance.getIsNewUser() && instance.getNewUserVerifyOTPSuccess()) {


            instance.setNewUserVerifyOTPSuccess(false);
            isFirstSuccess = true;

        }

        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                    false,
                    ElasticEvents.Screens.verifyotpScreen.name(),
                    ElasticEvents.ActionsKey.verifyOtpSuccess.name(),
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "sms", "",
                    instance.getUserType(),
                    AppSharedPrefs.getInstance().getUserMsisdn(),
                    "",
                    "",
                    "",
                    isFirstSuccess

            );
        } catch (Exception e) {

            e.printStackTrace();
        }

        Intent intent = new Intent(OtpActivity.this, HomeActivity.class);
        startActivity(intent);
        // HomeActivity is started before finishAffinity, so the new screen is already queued when
        // this task's stack is cleared.
        finishAffinity();
    }


    /**
     * Skipped while the activity is finishing, so no dialog is shown on a closing window. Each
     * call pairs with a dismiss in the matching API callback.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialogCustom != null) {
                logManager.logsForDebugging(TAG, "showProgressDialog()");
                progressDialogCustom.show();
            }
        }
    }

    public void dismiss() {
        if (!isFinishing()) {
            if (progressDialogCustom != null) {
                progressDialogCustom.dismiss();
            }
        }
    }

    /**
     * Reads contacts on the AsyncTask thread pool, and only when ContactManager's cached list is
     * empty, so repeated calls do not read again.
     */
    private void readContacts() {

        AsyncTask.execute(() -> {

            logManager.logsForDebugging(TAG, "Read contact from OTP");

            if (ContactManager.getInstance().getAllContact().size() == 0) {
                ContactManager.getInstance().readContacts();
            }
        });

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        // Titles are compared case-insensitively: "english" maps to "en" and the escaped literal
        // to "bn". Any other title, the third menu entry included, maps to "hi".
        if (item.getTitle().toString().equalsIgnoreCase("english")) {
            AppSharedPrefs.getInstance().setlanguage("en");
        } else if (item.getTitle().toString().equalsIgnoreCase("\u09ac\u09be\u0982\u09b2\u09be")) {
            AppSharedPrefs.getInstance().setlanguage("bn");
        } else {
            AppSharedPrefs.getInstance().setlanguage("hi");
        }
        updateLanguage();
        mFirebaseAnalytics.logEvent("Language_change_click_from_OTP_menu", null);
        // Returning false reports the click as not consumed, after the language has already been
        // applied.
        return false;
    }

    private void updateLanguage() {
        Resources res = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        // Sets both the JVM default locale and the resource configuration. The layout is then
        // re-inflated so its strings resolve in the new language. The running countdown is not
        // restarted here.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_otp);
        uiInitialize();

        try {


            mFirebaseAnalyticsSendLogs.sendEventstoElastic(
                    false,
                    ElasticEvents.Screens.verifyotpScreen.name(),
                    ElasticEvents.ActionsKey.updatelanguage.name(),
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    AppSharedPrefs.getInstance().getUserMsisdn(),
                    "",
                    langCode,
                    "",
                    false

            );
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
