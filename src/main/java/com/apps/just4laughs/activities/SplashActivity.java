/*
 * Runs the launch screen: it records a launch event, fetches the API base URL once until one has
 * been stored, and on each start waits 200 ms before routing to the intro or home screen by the
 * stored user state, then finishes. onStop reports either a first open or a reopen to the event
 * logger. A static field exposes the live instance while it exists. A denied permission shows a
 * snackbar that opens this app's system settings page.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.apps.just4laughs.R;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = "SplashActivity::";
    /**
     * Duration of wait *
     */
    private final static int SPLASH_TIME_OUT = 200;
    /**
     * Permission list shared with RuntimePermissionsHelper.
     */
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;
    /**
     * Must match the request code checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Request code passed to startActivityForResult when the snackbar action opens the app details
     * settings.
     */
    private static final int CODE_SETTINGS_PERMISSION = 332;
    /**
     * Holds the indefinite snackbar built in openSnackbar.
     */
    public Snackbar snackBar;
    private JustForLaughsData justForLaughsData;

    /**
     * Holds the most recently created splash screen. It is set in onCreate, cleared in onDestroy
     * and returned by getInstance().
     */
    private static SplashActivity instance;
    private DebugLogManager logManager;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered before the Firebase lookup below, which takes its context from
        // MyAppContext.getInstance().
        MyAppContext.setInstance("SplashActivity", this);
        logManager = DebugLogManager.getInstance();
        justForLaughsData = JustForLaughsData.instance();
        // Cleared in onDestroy only if the static field still points at this object.
        setInstance(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        // Logged once per creation, not per start, with no parameters.
        mFirebaseAnalytics.logEvent("App_Launch", null);

        DebugLogManager.getInstance().logsForDebugging(TAG, "splash screen entered");

        // The deep-link data is only logged here.
        Uri appLinkData = getIntent().getData();

        logManager.logsForDebugging(TAG,"data: " + appLinkData);

        // The request runs only while the stored flag is false; getBaseUrl sets it true on a
        // successful response, so later launches skip the call.
        if (! AppSharedPrefs.getInstance().getApiBaseUrlReceived())
            getBaseUrl();

        JSONObject deviceLogObj = new JSONObject();
        try {
            deviceLogObj.put("deviceId",AppHelper.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHelper.getInstance().setCountryCode();
        // Routing runs from onStart, so the country code is refreshed just before the delayed
        // decision.
        openNormalUserFlow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The first stop after install sends appOpenFirstTime with the new-user flag, then clears
        // the flag so every later stop sends appReopen with false.
        if(AppSharedPrefs.getInstance().isFirstLaunch()) {

            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(false, ElasticEvents.Screens.splashScreen.name(), ElasticEvents.ActionsKey.appOpenFirstTime.name(), 0, "", "", "", "", "", "", "", "", "", "", "", "", AppSharedPrefs.getInstance().getIsNewUser());

            AppSharedPrefs.getInstance().setFirstLaunch(false);
        }else{
            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(false, ElasticEvents.Screens.splashScreen.name(), ElasticEvents.ActionsKey.appReopen.name(), 0, "", "", "", "", "", "", "", "", "", "", "", "", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer splash created before this one is destroyed keeps its own reference.
        if (instance == this) setInstance(null);
    }

    public void openNormalUserFlow() {
        // Posted to the main looper, so the routing runs on the UI thread after SPLASH_TIME_OUT
        // (200 ms).
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            logManager.logsForDebugging(TAG,"User status  : " + AppHelper.getInstance().getUserState());

            // NONE: the stored MSISDN is cleared before the country-coded value is rebuilt, and
            // the intro screen opens.
            if (AppHelper.getInstance().getUserState() == AppHelper.User_State.NONE) {

                AppHelper.getInstance().setCountryCode();
                AppSharedPrefs.getInstance().setUserMsisdn("");
                AppSharedPrefs.getInstance().setMsisdnwithcountrycode();

                if (!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty()) {
                    CharSequence username = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
                    int length = username.length();

                }
                startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            } else if (AppHelper.getInstance().getUserState() == AppHelper.User_State.GUEST) {

                // GUEST keeps the stored MSISDN and rebuilds only the country-coded value; home
                // opens if it was opened before, otherwise intro.
                AppHelper.getInstance().setCountryCode();
                AppSharedPrefs.getInstance().setMsisdnwithcountrycode();

                if (!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty()) {
                    CharSequence username = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
                    int length = username.length();

                }
                if (AppSharedPrefs.getInstance().getIsHomeOpen())
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                else
                    startActivity(new Intent(SplashActivity.this, IntroActivity.class));

            } else {
                // Every other state goes straight to home.
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }

            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }, SPLASH_TIME_OUT);
    }

    private void readContacts() {

        // Runs on AsyncTask's background executor; contacts are read only when ContactManager
        // holds none yet.
        AsyncTask.execute(() -> {
            logManager.logsForDebugging(TAG, "Read contact from Splash");
            if (ContactManager.getInstance().getAllContact().size() == 0) {
                ContactManager.getInstance().readContacts();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The first denied entry shows the settings snackbar and stops. If all are granted, or
        // grantResults is empty so the loop never runs, the country code is set.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if(!(grantResults[i] == PackageManager.PERMISSION_GRANTED)){
                    handleSettingsPermission(false);
                    return;
                }
            }
            AppHelper.getInstance().setCountryCode();
        }
    }

    private void openSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is acted on or dismissed.
        snackBar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorWhite)).setAction(getResources().getString(R.string.enable), v -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" URI with this package name targets this app's details page in
                    // system settings.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // These flags open settings in its own task, kept out of history and out of
                    // the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                });

        snackBar.show();
    }

    /**
     * True reads contacts in the background; false asks the user to enable permissions in
     * settings.
     */
    private void handleSettingsPermission(boolean granted) {
        if (granted) {
            readContacts();
        } else {
            openSnackbar();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent() calls see the newest launch data.
        setIntent(intent);
    }

    private void getBaseUrl() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiService.getBaseURL();

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit gives a null body for non-2xx responses, so those store nothing and
                // report nothing.
                JsonObject getBaseUrlResponse = response.body();
                // Defaults to empty, so a response without "status" takes the failure branch and
                // reports an empty status.
                String status = "";
                String baseUrl = "";
                if(getBaseUrlResponse != null){

                    if (getBaseUrlResponse.has("status")) {
                        status = getBaseUrlResponse.get("status").getAsString();
                    }

                    if(status.equalsIgnoreCase("success")){
                        if (getBaseUrlResponse.has("baseURL")) {
                            baseUrl = getBaseUrlResponse.get("baseURL").getAsString();
                            if (baseUrl != null) {
                                // The flag and URL are written together, which stops the fetch on
                                // later launches.
                                AppSharedPrefs.getInstance().setApiBaseUrlReceived(true);
                                AppSharedPrefs.getInstance().setApiBaseUrl(baseUrl);
                            }
                        }
                    }else{
                        // Reports the non-success status string under the splash screen and
                        // getBaseUrl request names.
                        FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.splashScreen.name(), ElasticEvents.ApiRequestUrl.getBaseUrl.name(),status, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called for network or conversion errors; String.valueOf turns a null message
                // into "null" before reporting.
                logManager.logsForDebugging(TAG, "getBaseUrl url::" + call.request().url());
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.splashScreen.name(), ElasticEvents.ApiRequestUrl.getBaseUrl.name(), String.valueOf(t.getMessage()), false);
            }
        });
    }

    /**
     * Returns null before any splash is created or after the current one is destroyed.
     */
    public static SplashActivity getInstance() {
        return instance;
    }

    private void setInstance(SplashActivity instance) {
        SplashActivity.instance = instance;
    }

}
