/*
 * Runs the intro screen. On creation it either fetches the API base URL or, once that URL is
 * stored, posts the device's MCC, MNC and calling code to the app-init endpoint and saves the
 * returned account, catalogue and configuration data into shared preferences and the
 * JustForLaughsData store. The terms checkbox enables or greys out Continue. Tapping Continue, or
 * a successful app-init reply, requests the contacts, microphone and phone-call permissions. The
 * result callback sorts each permission into ask-again, permanently denied or granted, and either
 * shrinks the list for the next request or offers system settings through a snackbar. Once all
 * three are granted and Continue has been tapped, openNormalUserFlow opens login or home by the
 * stored user state and finishes this activity.
 */
package com.apps.just4laughs.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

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
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends AppCompatActivity {

    private final String TAG = "IntroActivity::";
    /**
     * Set in onCreate so other classes can reach this activity through getInstance; cleared when
     * it is destroyed.
     */
    private static IntroActivity instance = null;
    /**
     * Shared store that receives the voices, ambiences and emoticons parsed from the app-init
     * response.
     */
    private JustForLaughsData justForLaughsData;
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Request code sent with the app-details settings intent launched from the snackbar action.
     */
    private static final int CODE_SETTINGS_PERMISSION = 332;
    private AppCompatButton ui_btncontinue;
    private AppCompatCheckBox ui_cbtnc;
    private DebugLogManager logManager;
    /**
     * Container in which AppHelper draws and removes the dotted progress indicator.
     */
    private FrameLayout uiFl_dottedpb;
    //Permissions
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;
    /**
     * Gate for openNormalUserFlow. A Continue tap sets it and unchecking the terms box clears it,
     * so a permission result reached only through the app-init path does not navigate.
     */
    private boolean isContinueClicked = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    public Snackbar snackBar;

    /**
     * Fixed order of the three runtime permissions; permissionsRequiredArray stores indices into
     * this array.
     */
    String [] permissionsStr ={Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE};

    /**
     * Count of permissions found denied with no rationale allowed. It is only ever incremented, so
     * it adds up over every result callback during this activity's life.
     */
    int permissionsCount = 0;
    private ProgressDialogCustom progressDialogCustom;
    /**
     * Permissions to ask for on the next request. It starts as all three, and the result callback
     * replaces it with only those the system still lets the app ask for again.
     */
    ArrayList<String> permissionsList;
    /**
     * Entry i is the index in permissionsStr of the i-th permission in the latest request, so the
     * callback can name each result slot. For example, a request for CALL_PHONE alone sets entry 0
     * to 2.
     */
    int[] permissionsRequiredArray = new int[permissionsStr.length];

    private boolean hasPermission(Context context, String permissionStr) {
        return ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_new);


        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("IntroActivity", IntroActivity.this);
        setInstance(this);
        permissionsList = new ArrayList<String>();
        permissionsList.addAll(Arrays.asList(permissionsStr));

        // Identity mapping for the initial full list; askForPermissions rewrites these entries on
        // every request.
        permissionsRequiredArray[0] = 0;
        permissionsRequiredArray[1] = 1;
        permissionsRequiredArray[2] = 2;

        justForLaughsData = JustForLaughsData.instance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("Intro_Screen_Opened", null);
        // The base URL must be known before app-init can run. getBaseUrl only stores the URL and
        // sets the received flag, so the app-init call happens on a later creation of this
        // activity, once that flag reads true.
        if(AppSharedPrefs.getInstance().getApiBaseUrlReceived()){
            callAppFlow();
        }else{
            getBaseUrl();
        }

        // Views are bound after the requests are queued; their callbacks arrive later on the main
        // thread, after onCreate has returned, so the views are set by then.
        uiInitialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Removes the progress dots whenever the screen leaves view, such as while the settings
        // page opened from the snackbar is in front.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here. An older instance destroyed
        // after a newer one has registered itself in onCreate therefore leaves the newer one in
        // place.
        if (instance == this) setInstance(null);
    }

    private void uiInitialize() {
        ui_btncontinue = findViewById(R.id.activity_intro_continue);
        ui_cbtnc = findViewById(R.id.activity_intro_cb_tnc);
        uiFl_dottedpb = findViewById(R.id.activity_introFrame_layout);

        // Makes links inside the terms checkbox text respond to taps.
        ui_cbtnc.setMovementMethod(LinkMovementMethod.getInstance());
        // Continue starts enabled whatever the checkbox's initial state; only a later change of
        // the box disables it.
        enableContinue();
        setClickListeners();
    }

    private void disableContinue() {
        // Clearing the flag means a permission result that arrives after the terms are unchecked
        // will not navigate.
        isContinueClicked = false;
        ui_btncontinue.setAlpha(0.4f);
        // With the listener removed, taps do nothing; the lowered alpha only signals that
        // visually.
        ui_btncontinue.setOnClickListener(null);
    }

    private void enableContinue() {
        ui_btncontinue.setAlpha(1.0f);

        // Setting a new listener replaces the previous one, so repeated enable calls do not stack
        // handlers.
        ui_btncontinue.setOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("Intro_Continue_Clicked", null);
            // The flag must be set before the request, because askForPermissions can call
            // openNormalUserFlow synchronously, and that method checks the flag.
            isContinueClicked = true;
            showProgressDialog();
            askForPermissions(permissionsList);
            // The analytics call is wrapped so that an exception there cannot escape the click
            // handler after the permission request has started.
            try{
                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(false,
                        ElasticEvents.Screens.introScreen.name(),
                        ElasticEvents.ActionsKey.continueClicked.name(),0,"","","","","",
                        "","","","","","","",
                        false);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void showProgressDialog () {
        AppHelper.getInstance().showDottedProgressBar(uiFl_dottedpb, this);
    }
    public void dismissProgressDialog() {
        AppHelper.getInstance().dismissDottedProgressBar(uiFl_dottedpb);
    }

    private void setClickListeners () {
        ui_cbtnc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mFirebaseAnalytics.logEvent("Intro_TnC_Agree_Checked", null);
                enableContinue();
            } else {
                mFirebaseAnalytics.logEvent("Intro_TnC_Agree_Unchecked", null);
                disableContinue();
            }
        });
    }


    /**
     * Builds the app-init request from AppHelper's primary MCC and MNC and the stored calling
     * code.
     */
    private void callAppFlow() {
        JsonObject appFlowdata = new JsonObject();
        appFlowdata.addProperty("mcc", AppHelper.getInstance().getPrimaryMcc());
        appFlowdata.addProperty("mnc", AppHelper.getInstance().getPrimaryMnc());
        appFlowdata.addProperty("calling_code", AppSharedPrefs.getInstance().getCountryCode());

        hitAppFlowApi(appFlowdata);
    }

    private void hitAppFlowApi(JsonObject appFlowdata) {
        // ApiClient's client creates the Retrofit Call, which runs asynchronously. On Android,
        // Retrofit delivers the callback on the main thread, so dialogs and UI calls inside it are
        // allowed.
        Call<JsonObject> appFlowApi = ApiClient.getClient().create(ApiInterface.class).appInit(appFlowdata);
        logManager.logsForDebugging(TAG, "appFlowApi: - Request " + appFlowdata.toString());
        appFlowApi.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "appFlowApi: - Response Code" + response.code());
                JsonObject body = response.body();
                // A null body covers both an empty reply and a non-2xx status, since Retrofit
                // leaves body() null for unsuccessful responses; that case falls to the failure
                // branch at the end.
                if (body != null) {
                    logManager.logsForDebugging(TAG, "appFlowApi: - Response " + response.body().toString());
                    // A missing status becomes an empty string, which fails the success check.
                    String status = body.has("status") ? body.get("status").getAsString() : "";
                    if (status.equalsIgnoreCase("success")) {
                        if (body.has("msisdn")) {
                            String msisdn = body.get("msisdn").getAsString();
                            if (msisdn != null) {
                                AppSharedPrefs.getInstance().setUserMsisdn(msisdn);
                            }
                        }
                        if (body.has("baseUrl")) {
                            String baseUrl = body.get("baseUrl").getAsString();
                            // An empty baseUrl leaves the previously stored one unchanged.
                            if (baseUrl != null && !baseUrl.isEmpty()) {
                                AppSharedPrefs.getInstance().setApiBaseUrl(baseUrl);
                            }
                        }
                        if (body.has("newUser")) {
                            Boolean newUser = body.get("newUser").getAsBoolean();
                            AppSharedPrefs.getInstance().setIsNewUser(newUser);
                        }
                        if (body.has("kafkaTopic")) {
                            String kafkatopic = body.get("kafkaTopic").getAsString();
                            AppSharedPrefs.getInstance().setKafkaTopic(kafkatopic);
                        }
                        if (body.has("analyticsUrl")) {
                            String analyticsurl = body.get("analyticsUrl").getAsString();
                            AppSharedPrefs.getInstance().setAnalyticsUrl(analyticsurl);
                        }
                        if (body.has("appData")) {
                            JsonObject appDataObj = body.getAsJsonObject("appData");
                            if (appDataObj != null) {
                                if (appDataObj.has("calloVoices")) {
                                    JsonArray calloVoices = appDataObj.get("calloVoices").getAsJsonArray();
                                    // Each voice is parsed separately and handed to the store one
                                    // at a time; an empty array adds nothing.
                                    for (int i = 0; i < calloVoices.size(); i++) {
                                        Voices voices = new Gson().fromJson(calloVoices.get(i).toString(), Voices.class);
                                        justForLaughsData.setVoices(voices);
                                    }
                                }
                                if (appDataObj.has("giftMinutes")) {
                                    String giftMinutes = appDataObj.get("giftMinutes").getAsString();
                                    AppSharedPrefs.getInstance().setGiftMinutes(giftMinutes);
                                    logManager.logsForDebugging(TAG, "giftMinutes-" + giftMinutes);
                                }
                                if (appDataObj.has("user_message")) {
                                    String userMessage = appDataObj.get("user_message").getAsString();
                                    AppSharedPrefs.getInstance().setUserMessage(userMessage);
                                    logManager.logsForDebugging(TAG, "user_message-" + userMessage);
                                }
                                if (appDataObj.has("calloAmbiences")) {
                                    JsonArray calloAmbiences = appDataObj.get("calloAmbiences").getAsJsonArray();
                                    for (int i = 0; i < calloAmbiences.size(); i++) {
                                        Ambiences ambiences = new Gson().fromJson(calloAmbiences.get(i).toString(), Ambiences.class);
                                        justForLaughsData.setAmbiences(ambiences);
                                    }
                                }
                                if (appDataObj.has("calloVoiceEmoticons")) {
                                    JsonArray calloEmoticons = appDataObj.get("calloVoiceEmoticons").getAsJsonArray();
                                    for (int i = 0; i < calloEmoticons.size(); i++) {
                                        Emoticon emoticon = new Gson().fromJson(calloEmoticons.get(i).toString(), Emoticon.class);
                                        justForLaughsData.setEmoticon(emoticon);
                                    }
                                }
                                if (appDataObj.has("app_configurations")) {
                                    // The whole configuration is parsed through the
                                    // Appconfigurations model and saved back as JSON, while a few
                                    // fields are also stored separately below.
                                    JsonObject appConfObj =  appDataObj.get("app_configurations").getAsJsonObject();
                                    Appconfigurations appconfigurations = new Gson().fromJson(appConfObj.toString(),Appconfigurations.class);
                                    AppSharedPrefs.getInstance().setAppConfiguration(new Gson().toJson(appconfigurations));
                                    // These five fields are read without a has() check, so this
                                    // block expects app_configurations to carry all of them.
                                    AppSharedPrefs.getInstance().setHMPShortCode(appConfObj.get("hmp_short_code").getAsString());
                                    AppSharedPrefs.getInstance().setEchoShortCode(appConfObj.get("echo_short_code").getAsString());
                                    AppSharedPrefs.getInstance().setBgShortCode(appConfObj.get("bg_short_code").getAsString());
                                    AppSharedPrefs.getInstance().setCallingServerIp(appConfObj.get("calling_server_ip").getAsString());
                                    AppSharedPrefs.getInstance().setCallingServerPort(appConfObj.get("calling_server_port").getAsString());
                                    // The recharge alert is stored whenever the
                                    // showRechargeBalance key exists, true or false; the flag's
                                    // value itself is only logged.
                                    if(appConfObj.has("showRechargeBalance")) {
                                        boolean showRechargeBalance = appConfObj.get(("showRechargeBalance")).getAsBoolean();
                                        DebugLogManager.getInstance().logsForDebugging(TAG, "showRechargeBalance::" +showRechargeBalance);
                                        if(appDataObj.has("rechargeBalanceAlert") && appDataObj.get("rechargeBalanceAlert")!=null){
                                            JsonObject rechargeAlertObj = appDataObj.get("rechargeBalanceAlert").getAsJsonObject();
                                            if(rechargeAlertObj!=null){
                                                RechargeBalanceAlert rechargeBalanceAlert = new Gson().fromJson(rechargeAlertObj.toString(),RechargeBalanceAlert.class);
                                                AppSharedPrefs.getInstance().setRechargeAlert(new Gson().toJson(rechargeBalanceAlert));
                                            }
                                        }
                                    }
                                    if(appConfObj.has("patternArray")) {
                                        // The TypeToken carries the generic ArrayList<String> type
                                        // to Gson, and re-serialising the list stores a plain JSON
                                        // string array.
                                        Type type = new TypeToken<ArrayList<String>>() {}.getType();
                                        ArrayList<String> patternList = new Gson().fromJson(appConfObj.get("patternArray").toString(), type);
                                        AppSharedPrefs.getInstance().setPatternArray(new Gson().toJson(patternList));
                                    }
                                }
                                if(appDataObj.has("refer_app_messages")){
                                    JsonObject referMessages = appDataObj.get("refer_app_messages").getAsJsonObject();
                                    ReferAppMessages referAppMessages = new Gson().fromJson(referMessages.toString(),ReferAppMessages.class);
                                    AppSharedPrefs.getInstance().setReferAppMessages(new Gson().toJson(referAppMessages));
                                }
                            }
                        }
                        if (body.has("otpVendor")) {
                            String otpVendor = body.get("otpVendor").getAsString();
                            AppSharedPrefs.getInstance().setOtpVendor(otpVendor);
                        }
                        if (body.has("userId")) {
                            String userId = body.get("userId").getAsString();
                            if (userId != null) {
                                AppSharedPrefs.getInstance().setUserId(userId);
                            }
                            // Any user not yet REGISTERED, including one in state NONE, becomes
                            // GUEST and is registered here. openNormalUserFlow reads this state
                            // when its posted task runs, so after this step a NONE user goes home
                            // rather than to login.
                            if (AppHelper.getInstance().getUserState() != null
                                    && !AppHelper.getInstance().getUserState().equals(AppHelper.User_State.REGISTERED)) {
                                AppHelper.getInstance().setUserState(AppHelper.User_State.GUEST);
                                new UserAccountConfiguration(IntroActivity.this).registerUser();
                            }
                        }

                        // Requests permissions as soon as the configuration is stored, whether or
                        // not Continue was tapped; navigation still waits for isContinueClicked.
                        checkandrequestPermissions();

                        if(body.has("otherOptions")){
                            JsonArray otherOptions = body.get("otherOptions").getAsJsonArray();
                            Type type1 = new TypeToken<ArrayList<String>>(){}.getType();
                            // An empty otherOptions array leaves any previously stored value
                            // untouched.
                            if (otherOptions.size()>0){
                                ArrayList<String> stringList = new Gson().fromJson(body.get("otherOptions").toString(),type1);
                                AppSharedPrefs.getInstance().setOtherOptions(new Gson().toJson(stringList));
                            }
                        }
                    }
                    else {
                        // A reason from the server is shown to the user; without one, the failure
                        // is only reported to analytics.
                        if (body.has("reason")) {
                            String reason = body.get("reason").getAsString();
                            AppHelper.getInstance().showAlertDialog(IntroActivity.this, reason);
                        }
                        appEventAnalytics.apiFailure("appFlow: ", "status failure");
                        tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                    }
                }
                else {
                    // Reached for a null body; nothing is shown to the user, and the screen stays
                    // waiting for Continue.
                    appEventAnalytics.apiFailure("appFlow: ", "status failure");
                    tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                    FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.introScreen.name(),
                            ElasticEvents.ApiRequestUrl.appInit.name(),"",false);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(TAG, "app flow url::" + call.request().url());
                appEventAnalytics.apiFailure("appFlow: ", t.getMessage());
                tPartyAnalytics.apiFailure("appFlow: ", t.getMessage());
                // Skips the dialog when the activity is finishing, since a dialog cannot be
                // attached to a window that is going away.
                if (!isFinishing()) {
                    AppHelper.getInstance().showAlertDialog(IntroActivity.this, getString(R.string.error_generic));
                }
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.introScreen.name(),
                        ElasticEvents.ApiRequestUrl.appInit.name(),String.valueOf(t.getMessage()),false);


            }
        });
    }


    public void openNormalUserFlow() {
        // Both askForPermissions and the permission callback call this method, and the app-init
        // path can reach it before any tap; without the flag it returns without doing anything.
        if (isContinueClicked) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the main looper runs the navigation on the UI thread after the current
            // callback has returned.
            handler.post(() -> {
                logManager.logsForDebugging(TAG, "User status  : " + AppHelper.getInstance().getUserState());
                // A user with no state goes to login. The stored MSISDN is cleared first, so the
                // country-code form rebuilt from it starts empty.
                if (AppHelper.getInstance().getUserState() == AppHelper.User_State.NONE) {
                    AppHelper.getInstance().setCountryCode();
                    AppSharedPrefs.getInstance().setUserMsisdn("");
                    AppSharedPrefs.getInstance().setMsisdnwithcountrycode();
                    if (!(!AppSharedPrefs.getInstance().getUserMsisdn().isEmpty()) || !(AppSharedPrefs.getInstance().getUserMsisdn().length() > 0)) {

                    }
                    startActivity(new Intent(IntroActivity.this, LoginActivity.class));

                } else if (AppHelper.getInstance().getUserState() == AppHelper.User_State.GUEST) {
                    AppHelper.getInstance().setCountryCode();
                    AppSharedPrefs.getInstance().setMsisdnwithcountrycode();
                    if (!(!AppSharedPrefs.getInstance().getUserMsisdn().isEmpty()) || !(AppSharedPrefs.getInstance().getUserMsisdn().length() > 0)) {

                    }
                    AppSharedPrefs.getInstance().setIsHomeOpen(true);
                    startActivity(new Intent(IntroActivity.this, HomeActivity.class));
                } else {
                    if ((!AppSharedPrefs.getInstance().getUserMsisdn().isEmpty()) && (AppSharedPrefs.getInstance().getUserMsisdn().length()>0)) {
                        //string msisdn is not empty and its length > 0
                    }
                    // Any other state, such as REGISTERED, opens home without touching the stored
                    // preferences.
                    startActivity(new Intent(IntroActivity.this, HomeActivity.class));
                }
                // Finishing removes the intro from the back stack, so Back from login or home does
                // not return here.
                finish();
            });
        }
    }

    private void readContacts() {
        // Runs on AsyncTask's background executor and reads the phone contacts only when
        // ContactManager currently holds none, so repeated calls do not reload them.
        AsyncTask.execute(() -> {
            logManager.logsForDebugging(TAG, "Read contact from Splash");
            if (ContactManager.getInstance().getAllContact().size() == 0) {
                ContactManager.getInstance().readContacts();
            }
        });
    }


    /**
     * Reports the prompt to analytics first, then shows a long snackbar whose action opens this
     * app's page in system settings.
     */
    private void openSnackbar() {

        try{
            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(false,
                    ElasticEvents.Screens.introScreen.name(),
                    ElasticEvents.ActionsKey.enablePermissionPopup.name(),0,"","","","","",
                    "","","","","","","",
                    false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        snackBar = Snackbar
                .make(findViewById(android.R.id.content),
                        getResources().getString(R.string.enable_settings),
                        Snackbar.LENGTH_LONG)
                .setActionTextColor(getResources().getColor(R.color.colorWhite))
                .setAction(getResources().getString(R.string.enable), view -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package: URI selects this app's own details page.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back
                    // stack and the recents list once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                });
        snackBar.show();
    }


    /**
     * This check and the two below log their outcome. Navigation needs all three to return true.
     */
    private boolean hasCallPhonePermission() {
        boolean callphone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "callphone::" + callphone);
        return callphone;
    }

    private boolean hasContactsPermission() {
        boolean canReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "canReadContacts::" + canReadContacts);
        return canReadContacts;
    }

    private boolean hasMicPermission() {
        boolean canRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "hasMicPermission canRecordAudio::" + canRecordAudio);
        return canRecordAudio;
    }


    public void checkandrequestPermissions() {
        askForPermissions(permissionsList);
    }

    private void askForPermissions(ArrayList<String> permissionsList) {

            // Each requested permission is copied into the array, and its permissionsStr index is
            // recorded at the same position for the result callback.
            String[] newPermissionStr = new String[permissionsList.size()];
            for (int i = 0; i < newPermissionStr.length; i++) {

                if (permissionsList.get(i).equals(Manifest.permission.READ_CONTACTS)) {
                    permissionsRequiredArray[i] = 0;
                } else if (permissionsList.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
                    permissionsRequiredArray[i] = 1;
                } else if (permissionsList.get(i).equals(Manifest.permission.CALL_PHONE)) {
                    permissionsRequiredArray[i] = 2;
                }
                newPermissionStr[i] = permissionsList.get(i);

            }
            // A non-empty list starts the system dialog. An empty list, left by a callback where
            // nothing can be asked again, goes straight to the granted check.
            if (newPermissionStr.length > 0) {
                permissionsLauncher.launch(newPermissionStr);

            } else if (hasCallPhonePermission() && hasMicPermission() && hasContactsPermission()) {
                // Permission is granted
                openNormalUserFlow();
            } else {
                // Nothing may be asked again, yet a permission is missing, so only settings can
                // grant it now.
                showPermissionDialog();
            }

    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<String[]> permissionsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> isGranted) {

                            // Only the number of results is used. The grant flags are not read;
                            // each permission's state is checked again directly below, so the
                            // map's iteration order does not matter. An empty result map skips the
                            // loop.
                            ArrayList<Boolean> list = new ArrayList<>(isGranted.values());
                            int i = 0;
                            // Rebuilt from scratch so the next request holds only permissions that
                            // may still be asked.
                            permissionsList = new ArrayList<String>();
                            DebugLogManager.getInstance().logsForDebugging("HI_BRO",list.toString());
                            while (i < list.size()) {
                                DebugLogManager.getInstance().logsForDebugging("HI_BRO", permissionsStr[permissionsRequiredArray[i]]);

                                // A rationale is allowed after a plain denial, so the permission
                                // stays in the list for the next Continue tap.
                                if (shouldShowRequestPermissionRationale(permissionsStr[permissionsRequiredArray[i]])) {
                                    permissionsList.add(permissionsStr[permissionsRequiredArray[i]]);
                                } else if (!hasPermission(IntroActivity.this, permissionsStr[permissionsRequiredArray[i]])) {
                                    permissionsCount++;
                                }
                                i++;
                            }
                            // Example: contacts and mic granted, phone denied once. The list
                            // becomes [CALL_PHONE], the dots are removed, and the next Continue
                            // asks for that permission alone, with entry 0 of
                            // permissionsRequiredArray set to 2.
                            if (permissionsList.size() > 0) {
                                logManager.logsForDebugging(TAG, "permissionsListsize::" + permissionsList.size());
                                dismissProgressDialog();
                            } else {
                                // Because the count accumulates, it can be non-zero even when this
                                // callback found nothing blocked, so all three permissions are
                                // checked again before choosing.
                                if (permissionsCount > 0) {
                                    logManager.logsForDebugging(TAG, "permissionsCount::" + permissionsCount);
                                    if (hasCallPhonePermission() && hasMicPermission() && hasContactsPermission()) {
                                        // Permission is granted
                                        openNormalUserFlow();
                                    } else {
                                        showPermissionDialog();
                                    }
                                } else {
                                    logManager.logsForDebugging(TAG, "permissionsCount::" + permissionsCount);
                                    // Nothing was found blocked this time or earlier, so the flow
                                    // continues, still subject to the Continue gate.
                                    openNormalUserFlow();
                                }
                            }
                        }
                    }
            );

    /**
     * The dots are removed both before and after the snackbar is shown.
     */
    private void showPermissionDialog() {
        dismissProgressDialog();
        openSnackbar();
        dismissProgressDialog();
    }



    @Override
    protected void onResume() {
        super.onResume();

        AppHelper.getInstance().getAppVersionName();
        // Runs on every resume, including the return from the settings page opened by the
        // snackbar.
        AppHelper.getInstance().checkIfNewUpdateAvailable(this);
    }


    /**
     * Asks for the API base URL. A success only stores it and raises the received flag; app-init
     * is not started from here.
     */
    private void getBaseUrl() {
        Call<JsonObject> baseurlApi = ApiClient.getClient().create(ApiInterface.class).getBaseURL();
        logManager.logsForDebugging(TAG, "getBaseUrl: - RequestUrl " + baseurlApi.request().url());
        baseurlApi.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "getBaseUrl: - Response Code" + response.code());
                JsonObject body = response.body();
                if (body != null) {
                    logManager.logsForDebugging(TAG, "appFlowApi: - Response " + response.body().toString());
                    String status = body.has("status") ? body.get("status").getAsString() : "";
                    if (status.equalsIgnoreCase("success")) {
                        // This reply uses the key baseURL, and a non-null value sets the flag
                        // before the URL is stored.
                        if (body.has("baseURL")) {
                            String baseUrl = body.get("baseURL").getAsString();
                            if (baseUrl != null) {
                                AppSharedPrefs.getInstance().setApiBaseUrlReceived(true);
                                AppSharedPrefs.getInstance().setApiBaseUrl(baseUrl);
                            }
                        }
                    } else {
                        // A downtime reply must also carry message, which is shown as a toast only
                        // when isDowntime is true; any other failed status is reported to
                        // analytics.
                        if(body.has("isDowntime")){
                            boolean isDownTime = body.get("isDowntime").getAsBoolean();
                            String message = body.get("message").getAsString();
                            if(isDownTime){
                                Toast.makeText(IntroActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.introScreen.name(),
                                    ElasticEvents.ApiRequestUrl.getBaseUrl.name(),status,false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(TAG, "app flow url::" + call.request().url());
                // A network failure is only reported to analytics, and nothing is shown to the
                // user here.
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.introScreen.name(),
                        ElasticEvents.ApiRequestUrl.getBaseUrl.name(),String.valueOf(t.getMessage()),false);
            }

        });
    }

    /**
     * Returns null before any onCreate and after the registered instance has been destroyed.
     */
    public static IntroActivity getInstance() {
        return instance;
    }

    private void setInstance(IntroActivity instance) {
        IntroActivity.instance = instance;
    }

}
