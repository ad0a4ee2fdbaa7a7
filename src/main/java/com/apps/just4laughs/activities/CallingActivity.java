/*
 * Runs one outgoing call screen. It reads the number and name from the intent and may first check
 * the balance over Retrofit. It then builds a SIP address from the stored app configuration and
 * the voice or background sound selected in AppHelper, and starts the call through
 * LinphoneApplication. This activity is registered as the CoreCallStateChangeListener before each
 * startCall, so the core's callbacks drive the overlay, buttons, chronometer, proximity wake lock,
 * recents entry and analytics. callIsInProgress stops onResume from dialing twice. finishCall and
 * finishUnreachableCall close the screen by opening HomeActivity after one or five seconds.
 */
package com.apps.just4laughs.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.Service.ForgroundNotificationService;
import com.apps.just4laughs.adapter.CallingAdapter;
import com.apps.just4laughs.analytics.AnalyticsEngine;
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.LinphoneMessageParser;
import com.apps.just4laughs.helper.NetworkReceiver;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.BackupWorker;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ShowInAppMessage;
import com.bng.linphoneupdated.LinphoneApplication;
import com.bng.linphoneupdated.core.CoreCallStateChangeListener;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.crosswall.lib.coverflow.core.CoverTransformer;
import me.crosswall.lib.coverflow.core.PagerContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallingActivity extends AppCompatActivity implements View.OnClickListener, CoreCallStateChangeListener {

    /**
     * Set in onCreate and returned by getInstance, so other code can reach the screen created
     * last. It is null until the first onCreate.
     */
    private static CallingActivity instance;

    private String name, number;
    /**
     * Number stored as the recents msisdn. It starts as a single space and is replaced by the
     * displaynumber extra, which is null when that extra is absent.
     */
    public String callLogNumber;

    private ImageView hold_btn, mute_btn;
    /**
     * Static so other code can reach it without an instance. initGUI assigns it again each time a
     * screen is created.
     */
    public static ImageView speaker_btn;
    private final String TAG = "CallingActivity:::";

    /**
     * Static, so the speaker choice outlives one screen. onClick toggles it, and callOutgoingInit,
     * callResuming and callIdle apply it to the core again.
     */
    public static boolean isSpeakerEnabled = false;
    /**
     * Set true by callPausing and back to false by callStreamsRunning.
     */
    public static boolean isPaused = false;
    public static boolean isUsingBluetooth = false;

    /**
     * inviteTimer ends a call that has not rung within 58 seconds. callEndTimer holds the single
     * pending jump to HomeActivity and is replaced on each finish.
     */
    private Timer inviteTimer, callEndTimer;

    /**
     * Guards dialing. onResume dials only while this is false, checkCurrentCallAndMakeNew sets it
     * before startCall, and both finish methods reset it.
     */
    private boolean callIsInProgress = false;
    /**
     * Set once the duration chronometer starts. updateCallHistory records a real duration only
     * when this is true and otherwise stores "0".
     */
    public boolean isCallTimerStarted = false;
    private boolean isMicMuted = false;
    /**
     * Passed to pauseOrResumeCall by the hold button. It starts true, callPaused sets it false and
     * callResuming sets it true again, so the value follows the call's hold state.
     */
    private boolean isPause = true;

    /**
     * Delays in milliseconds before the finish methods open HomeActivity: 5000 when
     * finishWithoutWait is false, 1000 when it is true.
     */
    private final int callEndTimeout = 5000;
    private final int callEndTimeoutWithoutWait = 1000;

    /**
     * Notification id cancelled by initNotificationService.
     */
    private static final int INCALL_NOTIF_ID = 2;

    private AppEventAnalytics appEventAnalytics;
    private AppSharedPrefs appSharedPrefs;
    private DebugLogManager logManager;

    private RelativeLayout callDeclineLayout;
    private LinearLayout uiRlroot;
    private CharSequence charSequence;
    /**
     * One Recents object per screen. createCallHistory fills in the call details and
     * updateCallHistory later adds the duration to the same object before each setRecent.
     */
    private Recents recentCallLog;
    /**
     * Proximity wake lock acquired in the call callbacks and released when the call ends, errors
     * or cannot send DTMFs. Every acquire is guarded by isHeld, so the reference count stays at
     * one and a single release frees it.
     */
    private PowerManager.WakeLock wakeLock;
    boolean isCallRecordingEnabled = false;
    /**
     * Default kept when the reflective lookup in initVariables fails.
     */
    private int wakeLockFlag = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Assigned by showLowCreditsAlert and null until a low-credit alert is shown.
     */
    public AlertDialog lowCreditsAlertDialog;
    /**
     * Read from the intent extras. When true, onResume skips the balance check and dials directly.
     */
    public boolean isGetBalanceApiCalled;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Set true when the user taps decline and reset to false in every onResume. Exposed through
     * isCalldeclined.
     */
    private boolean calldeclined = false;
    private ImageView selectedItem;
    /**
     * Set when a status update clears the text and shows the chronometer. On decline it chooses
     * the 5 second exit over the 1 second one, and is then reset.
     */
    private boolean calledtimerOn = false;
    /**
     * Loaded once in initVariables. sendDTMFs looks up mVoicesList by pager position.
     */
    List<Ambiences> mAmbienceList;
    List<Voices> mVoicesList;
    CallingAdapter mCallingAdapter;
    ViewPager pager;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for connectivity changes
     * for the life of the screen.
     */
    NetworkReceiver networkChangedReceiver = new NetworkReceiver();
    /**
     * Pager position of the chosen voice, starting at 0. updateIcons stores it, callConnected
     * restores it and highlightSelectedIcon highlights it.
     */
    private int selectedItempos = 0;
    /**
     * Protocol code from the last callEnd, callError or callReleased. updateCallEndStatusMessage
     * chooses its message from this code before it looks at the text.
     */
    private int app_protocolCode = 0;
    /**
     * Both handlers post to the main looper. dialogDismissHandler runs the 20 second dialog
     * dismissal. callingScreenDismissHandler is cleared by almost every call callback and in
     * onDestroy.
     */
    private Handler dialogDismissHandler = new Handler(Looper.getMainLooper());
    private Handler callingScreenDismissHandler = new Handler(Looper.getMainLooper());
    private FirebaseAnalyticsSendLogs mFirebaseAnalyticsSendLogs = FirebaseAnalyticsSendLogs.Companion.getInstance();
    /**
     * Order matters here. initVariables fills number before the callAttempt analytics use it, and
     * initGUI looks up the buttons before enableDisableControls touches them. Dialing itself is
     * left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_calling);
        appSharedPrefs = AppSharedPrefs.getInstance();

        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        MyAppContext.setInstance("CallingActivity", this);

        logManager.logsForDebugging(TAG, "onCreate : ");
        instance = CallingActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());

        mFirebaseAnalytics.logEvent("Calling_Screen_opened", null);
        initVariables();

        appEventAnalytics.callAttempt(number);
        tPartyAnalytics.callAttempt(number);

        //Elastic Events
        Boolean isNewUser = false;
        // The attempt counts as a new user's only when both flags are set. The second flag is
        // cleared right after, so only the first attempt after it was set is reported that way.
        if(appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserCallAttempted()) {
            isNewUser = true;
        }
        // Exceptions from the analytics call are caught, so one thrown there does not stop the
        // screen from opening.
        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(true, ElasticEvents.Screens.callingScreen.name(),
                    ElasticEvents.ActionsKey.callAttempted.name(), 0, "",
                    AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getName() : "", "", "", "",
                    "", "", appSharedPrefs.getUserType(),"", "", "", "",
                    isNewUser);

        } catch (Exception e) {
            e.printStackTrace();

        }
        appSharedPrefs.setNewUserCallAttempted(false);
        initGUI();

        enableDisableControls(false);

        registerNetworkChangedBroadcast();
    }


    /**
     * Writes the recents entry first, then checks the balance only when online. Offline, it shows
     * a toast and does not dial; callIsInProgress stays false, so the next onResume tries again.
     */
    private void getBalance() {
        logManager.logsForDebugging(TAG, "Get Balance request");

        // number is null when the extra is missing, and can also be the literal text "null". No
        // history is written in either case.
        if(number != null && !number.isEmpty() && !number.equalsIgnoreCase("null")) {

            createCallHistory();
        }

        if (AppHelper.getInstance().isInternetOn()) {
            callGetBalance();
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request body: the msisdn in Base64 plus the calling code, both read from AppSharedPrefs.
     */
    private void callGetBalance() {

        JsonObject getBalancedata = new JsonObject();
        String calling_code = AppSharedPrefs.getInstance().getCallingCode();
        String msisdn = AppSharedPrefs.getInstance().getNormalizedNum();

        getBalancedata.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(msisdn));
        getBalancedata.addProperty("calling_code", calling_code);
        hitGetBalance(getBalancedata);
    }

    /**
     * Asynchronous; dialing happens only inside the callbacks. The call is placed on success when
     * showCreditScreen is false or absent, and on a network failure. A remove status, downtime, a
     * statusCode body or any other status does not dial.
     */
    private void hitGetBalance(JsonObject getBalancedata) {

        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).checkBalance(getBalancedata);

        logManager.logsForDebugging(TAG, "checkBalanceApi: - Request " + getBalancedata.toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                logManager.logsForDebugging(TAG, "checkBalanceApi: - Response Code"
                        + response.code());

                // status stays empty for a null body or one without status. Such a response falls
                // through to the downtime, statusCode and failure checks.
                String status = "";
                JsonObject jsonObject = response.body();

                if (jsonObject != null) {
                    logManager.logsForDebugging(TAG, "checkBalanceApi: - Response " + response.body().toString());
                    if (jsonObject.has("status")) {
                        status = jsonObject.get("status").getAsString();
                    }
                }
                // A "success" status can only have been read from a body that is not null, so
                // jsonObject is not null in this branch.
                if (status.equalsIgnoreCase("success")) {

                    // The alert text is saved even when no alert is shown, so showLowCreditsAlert
                    // reads the latest value saved.
                    if (jsonObject.has("alertMessage")) {
                        AppSharedPrefs.getInstance().setLowBalanceAlert(jsonObject.get("alertMessage").getAsString());
                    }

                    if (jsonObject.has("showCreditScreen")) {
                        Boolean showCreditScreen = jsonObject.get("showCreditScreen").getAsBoolean();

                        boolean isNewUser = false;
                        boolean isNewUserNoCredit = false;

                        isNewUser = appSharedPrefs.getIsNewUser();
                        isNewUserNoCredit = appSharedPrefs.getNewUserCallNoCredit();

                        // Counts as a new user without credit only once, because the stored flag
                        // is cleared the first time it is reported.
                        if(isNewUser && isNewUserNoCredit) {
                            isNewUserNoCredit = true;
                            appSharedPrefs.setNewUserCallNoCredit(false);
                        } else {
                            isNewUserNoCredit = false;
                        }

                        if (showCreditScreen) {

                            try {
                                mFirebaseAnalyticsSendLogs.sendEventstoElastic(true,
                                        ElasticEvents.Screens.callingScreen.name(),
                                        ElasticEvents.ActionsKey.callNotAllowedNoCredit.name(),
                                        0, "", "", "", "",
                                        number, "", "", "",
                                        "", "", "", "", isNewUserNoCredit
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The call is not placed. The dialog's only button leads to recharge.
                            showLowCreditsAlert(AppSharedPrefs.getInstance().getLowBalanceAlert());

                        } else {
                            checkCurrentCallAndMakeNew();
                        }

                    } else {
                        checkCurrentCallAndMakeNew();
                    }

                } else if (status.equalsIgnoreCase("remove")) {
                    // A remove status without a reason key shows no dialog and does not dial.
                    if (jsonObject.has("reason")) {

                        String reason = jsonObject.get("reason").getAsString();

                        if(reason != null && !reason.isEmpty()) {
                            AppHelper.getInstance().showRemoveDeviceDialog(reason, CallingActivity.this);
                        } else {
                            AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), CallingActivity.this);

                        }
                    }
                } else if (jsonObject != null && jsonObject.has("isDowntime")) {
                    Boolean isDowntime = jsonObject.get("isDowntime").getAsBoolean();
                    String message = jsonObject.get("message").getAsString();
                    if (isDowntime) {
                        Toast.makeText(CallingActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (jsonObject != null && jsonObject.has("statusCode")) {

                    int statusCode = jsonObject.get("statusCode").getAsInt();
                    ShowInAppMessage inAppMessage = new ShowInAppMessage(
                            CallingActivity.this
                            , statusCode, v -> {
                    }, false);

                    inAppMessage.displayInAppMessage();
                    return;
                } else {

                    // Reached for an unknown status or a null body. The failure is only logged,
                    // and no call is made.
                    FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.callingScreen.name(), ElasticEvents.ApiRequestUrl.getBalance.name(), status, true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(TAG, "checkBalanceApi: - Response::onFailure");

                appEventAnalytics.apiFailure("checkBalanceApi: ", t.getMessage() + "");
                tPartyAnalytics.apiFailure("checkBalanceApi: ", t.getMessage() + "");

                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.callingScreen.name(), ElasticEvents.ApiRequestUrl.getBalance.name(), t.getMessage(), true);

                // A failed balance request still places the call.
                checkCurrentCallAndMakeNew();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the recharge button is the only way out. Nothing is shown
     * when the message is null or the activity is already finishing.
     */
    private void showLowCreditsAlert(String alertMessage) {

        if (alertMessage != null && !isFinishing()) {
            logManager.logsForDebugging(TAG, "showLowCreditsAlert()::" + alertMessage);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(CallingActivity.this,
                    R.style.LowBalanceAlertDialogStyle));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(alertMessage);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.recharge),
                    //listener
                    (dialog, which) -> {
                        openRechargeScreen();
                        dialog.dismiss();
                    });

            lowCreditsAlertDialog = alertDialogBuilder.create();
            lowCreditsAlertDialog.show();
            // getButton returns null until the dialog has been shown, so the colour is set after
            // show().
            lowCreditsAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * finish() removes the calling screen, so going back from recharge does not return to it.
     */
    private void openRechargeScreen() {
        startActivity(new Intent(CallingActivity.this, RechargeActivity.class));
        finish();
    }

    /**
     * Chooses between the voice pager and a single image. A voice with an image URL shows the
     * pager and sets it up with a voice adapter. A background sound with an image URL replaces
     * mCallingAdapter with an ambience adapter, hides the pager and shows the image. If both are
     * selected, the background branch runs last and its view wins. If neither is, pager stays
     * null.
     */
    private void setSelectedItem() {


        Voices selectedVoice = AppHelper.getInstance().selectedVoice;
        Ambiences selectedbgsound = AppHelper.getInstance().selectedbgsound;

        if (selectedVoice != null && selectedVoice.getImage_url() != null && !selectedVoice.getImage_url().isEmpty()) {
            Glide.with(this)
                    .load(selectedVoice.getImage_url())
                    .placeholder(R.drawable.image_default_profile).into(selectedItem);
            mCallingAdapter=new CallingAdapter(this,"voice");
            selectedItem.setVisibility(View.GONE);
            findViewById(R.id.voice_pager_container).setVisibility(View.VISIBLE);
            logManager.logsForDebugging(TAG, "setselectedItem()");
            setCallingVoiceAdapter();

        }
        if (selectedbgsound != null && selectedbgsound.getImage_url() != null && !selectedbgsound.getImage_url().isEmpty()) {
            Glide.with(this)
                    .load(selectedbgsound.getImage_url())
                    .placeholder(R.drawable.image_default_profile).into(selectedItem);
            mCallingAdapter=new CallingAdapter(this,"ambience");
            findViewById(R.id.voice_pager_container).setVisibility(View.GONE);
            selectedItem.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Moves the pager. pager is null unless setCallingVoiceAdapter has run.
     */
    public void setPagerIndex(int adapterpos)
    {
        pager.setCurrentItem(adapterpos);
    }
    /**
     * Setting the offscreen limit to the page count keeps every page instantiated, so updateIcons
     * and highlightSelectedIcon can reach each page as a pager child. The same adapter is also
     * attached to a second ViewPager.
     */
    private void setCallingVoiceAdapter()
    {
        pager = ((PagerContainer) findViewById(R.id.voice_pager_container)).getViewPager();
        logManager.logsForDebugging(TAG, "setCallingVoiceAdapter()");

        pager.setAdapter(mCallingAdapter);
        pager.setOffscreenPageLimit(mCallingAdapter.getCount());

        ViewPager vp_voice= findViewById(R.id.activity_callingVp_viewPager);
        vp_voice.setAdapter(mCallingAdapter);
        vp_voice.setOffscreenPageLimit(mCallingAdapter.getCount());
        pager.setClipChildren(false);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                logManager.logsForDebugging(TAG, "onPageSelected" + i);

               // The page index is used directly as an index into JustForLaughsData's voice list,
               // so the adapter's pages must follow that list's order.
               final List<Voices> allVoices = JustForLaughsData.instance().getAllVoices();

                // Names are compared ignoring case, and the selection is replaced only when they
                // differ. updateIcons runs either way, so the page's DTMFs are sent on every page
                // change.
                if (AppHelper.getInstance().selectedVoice != null && AppHelper.getInstance().selectedVoice.getName()!= null && AppHelper.getInstance().selectedVoice.getName().equalsIgnoreCase(allVoices.get(i).getName())) {
                logManager.logsForDebugging(TAG, "onPageSelected no change" + allVoices.get(i).getName());

                } else {

                    AppHelper.getInstance().setSelectedVoice(allVoices.get(i));
                logManager.logsForDebugging(TAG, "onPageSelected" + allVoices.get(i).getName());
                }
                updateIcons(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Cover-flow look from the coverflow library. false keeps the normal drawing order of
        // pages.
        pager.setPageTransformer(false, new CoverTransformer(0.3f, 0f, 0f, 0f));

        pager.setCurrentItem(selectedItempos);

    }

    /**
     * Marks a call as running in AppHelper (cleared in onDestroy), loads the voice and ambience
     * lists, creates the wake lock and reads the intent extras.
     */
    private void initVariables() {
        AppHelper.getInstance().isRunningCall = true;
        logManager = DebugLogManager.getInstance();
        mVoicesList=JustForLaughsData.instance().getAllVoices();
        mAmbienceList=JustForLaughsData.instance().getAllAmbiences();

        recentCallLog = new Recents();

        try {
            // Reads the constant through reflection. Any failure leaves the field's initial value
            // in place.
            wakeLockFlag = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock's tag is the activity's class name relative to its package.
        wakeLock = pm.newWakeLock(wakeLockFlag, getLocalClassName());
        name = "";
        number = "";
        callLogNumber = " ";

        // Each getString returns null for a missing key and replaces the defaults above. Later
        // code therefore checks number for null and for the text "null".
        Bundle b = getIntent().getExtras();
        if (b != null) {
            number = b.getString("number");
            name = b.getString("name");
            callLogNumber = b.getString("displaynumber");
            isGetBalanceApiCalled = b.getBoolean("isGetBalanceApiCalled");

            Log.i(TAG, "Contact number : " + number + " Name : " + name + "call Log Number :" + callLogNumber + "isGetBalanceApiCalled::" + isGetBalanceApiCalled);
        }
    }

    /**
     * The translucent layer at 40% alpha covers the screen until callConnected hides it. The label
     * shows the contact name and falls back to the number when the name is null or empty.
     */
    private void initGUI() {
        uiRlroot = findViewById(R.id.calling_screen_layout);
        callDeclineLayout = findViewById(R.id.callDeclineLayout);
        findViewById(R.id.trans_layer).setAlpha(0.4f);
        findViewById(R.id.trans_layer).setVisibility(View.VISIBLE);
        selectedItem = findViewById(R.id.selectedItem);
        setSelectedItem();
        hold_btn = findViewById(R.id.callHold);
        hold_btn.setOnClickListener(this);

        speaker_btn = findViewById(R.id.callSpeaker);
        speaker_btn.setOnClickListener(this);

        mute_btn = findViewById(R.id.callMute);
        mute_btn.setOnClickListener(this);
        TextView nameAfterCallingStartedTextView = findViewById(R.id.calling_no);

        ImageView callDecline_button = findViewById(R.id.callDecline);
        callDecline_button.setOnClickListener(this);
        callDeclineLayout.setOnClickListener(this);


        hold_btn.setClickable(true);
        speaker_btn.setClickable(true);
        mute_btn.setClickable(true);

        if (name != null && !name.isEmpty()) {
            nameAfterCallingStartedTextView.setText(name);
        } else {
            nameAfterCallingStartedTextView.setText(number);
        }
    }

    /**
     * Removes any notification posted with INCALL_NOTIF_ID.
     */
    private void initNotificationService() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(INCALL_NOTIF_ID);
    }


    /**
     * Shared exit path. It clears the AppHelper voice and background selections, hangs up and
     * turns the speaker off. Then, on the UI thread, it locks the controls and schedules
     * openHomeScreenActivity. Any earlier callEndTimer is cancelled first, so when several finish
     * calls happen, for example from callEnd and its message logic, the UI block that runs last
     * decides between 1000 and 5000 ms.
     */
    public void finishCall(final boolean finishWithoutWait) {

        clearAllSelections();

        LinphoneApplication.Companion.getCoreContext().hangUp();

        LinphoneApplication.Companion.isSpeakerOn(false);

        logManager.logsForDebugging(TAG, "disconnectCall without wait : " + finishWithoutWait);
        runOnUiThread(() -> {

            uiRlroot.setOnTouchListener(null);
            enableDisableControls(false);

            enableDisableSpeakerDeclineControl(false);

            findViewById(R.id.trans_layer).setAlpha(0.4f);
            findViewById(R.id.trans_layer).setVisibility(View.VISIBLE);


            if (callEndTimer != null) {
                callEndTimer.cancel();
                callEndTimer = null;
            }

            callIsInProgress = false;

            stopInviteTimer();

            if (finishWithoutWait) {
                callEndTimer = new Timer();
                // The TimerTask runs on the Timer's own thread, not the UI thread.
                callEndTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        logManager.logsForDebugging(TAG, "finish without Wait");
                        openHomeScreenActivity();
                    }
                }, callEndTimeoutWithoutWait);
            } else {
                callEndTimer = new Timer();
                callEndTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        logManager.logsForDebugging(TAG, "finish after Wait");
                        openHomeScreenActivity();
                    }
                }, callEndTimeout);
            }

        });
    }

    /**
     * The loop leaves child holding the last child of the decline layout, or null if it has none,
     * so only that view is enabled or disabled. Disabling also removes the speaker listener and
     * dims both views to 50%. Enabling restores the listener and the layout's alpha.
     */
    private void enableDisableSpeakerDeclineControl(boolean enable) {

        logManager.logsForDebugging(TAG, "decline container size" + callDeclineLayout.getChildCount());

        View child = null;

        for (int i = 0; i < callDeclineLayout.getChildCount(); i++) {
            child = callDeclineLayout.getChildAt(i);
        }

        if (!enable) {
            speaker_btn.setOnClickListener(null);

            if (child != null) {
                child.setEnabled(enable);
            }

            speaker_btn.setAlpha(0.5f);
            callDeclineLayout.setAlpha(0.5f);
        } else {
            speaker_btn.setOnClickListener(this);

            callDeclineLayout.setAlpha(1);

            if (child != null) {
                child.setEnabled(enable);
            }
        }
    }

    /**
     * Any earlier invite timer is stopped first, so at most one runs. If neither ringing nor a
     * connection stops it within 58000 ms, the call is ended with the error text and a 5 second
     * exit.
     */
    private void startInviteTimer() {
        logManager.logsForDebugging(TAG, "start invite timer");
        stopInviteTimer();
        inviteTimer = new Timer();
        final long inviteTimeout = 58000;
        inviteTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                logManager.logsForDebugging(TAG, "invite timer expired");

                // Runs on the Timer thread. updateCallStatusMessage moves the view work onto the
                // UI thread.
                updateCallStatusMessage(getString(R.string.error_in_call));
                logManager.logsForDebugging(TAG, "finishing call : invite timer expired");
                finishCall(false);
            }
        }, inviteTimeout);
    }

    /**
     * Does nothing when no timer is pending. It is called on ringing, connection, finish and
     * destroy.
     */
    public void stopInviteTimer() {
        Log.i(TAG, "stop invite timer");

        if (inviteTimer != null) {
            inviteTimer.cancel();
            inviteTimer = null;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.callDecline:

                logManager.logsForDebugging(TAG, "finishing call : callDecline");
                try {
                    mFirebaseAnalyticsSendLogs.sendEventstoElastic(true,
                            ElasticEvents.Screens.callingScreen.name(),
                            ElasticEvents.ActionsKey.callDisconnectedByUser.name(),
                            0, "", AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getCode() : "",
                            "", "", number, "", "", "",
                            "", "", "", "", false
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hang-up and the status text happen here, before finishCall hangs up again.
                // calledtimerOn, set once the chronometer is showing, chooses the 5 second exit
                // over the 1 second one.
                setCalldeclined(true);
                LinphoneApplication.Companion.getCoreContext().hangUp();
                callIsInProgress = false;
                updateCallStatusMessage(getString(R.string.call_end));
                if (calledtimerOn) {
                    finishCall(false);
                    calledtimerOn = false;
                } else {
                    finishCall(true);
                }

                break;
            case R.id.callHold:

                // isPause is passed as it is. See the field for how callPaused and callResuming
                // change it.
                LinphoneApplication.Companion.pauseOrResumeCall(isPause);
                break;
            case R.id.callMute:

                Log.i(TAG, "Mute state : " + isMicMuted);
                // The core receives the inverse of the mute flag: muted true means the mic is
                // disabled.
                isMicMuted = !isMicMuted;

                LinphoneApplication.Companion.isCallMicEnabled(!isMicMuted);
                if (isMicMuted) {

                    mute_btn.setImageResource(R.drawable.call_mute_active);
                } else {
                    mute_btn.setImageResource(R.drawable.call_mute);
                }

                break;
            case R.id.callSpeaker:

                logManager.logsForDebugging(TAG, "Speaker state : " + isSpeakerEnabled);
                // The static flag is flipped first and then applied, so the core and the icon both
                // follow the new value.
                isSpeakerEnabled = !isSpeakerEnabled;
                LinphoneApplication.Companion.isSpeakerOn(isSpeakerEnabled);

                if (isSpeakerEnabled) {
                    speaker_btn.setImageResource(R.drawable.call_speaker_active);
                } else {
                    speaker_btn.setImageResource(R.drawable.call_speaker);
                }

                break;
        }
    }


    @Override
    protected void onStop() {

        logManager.logsForDebugging(TAG, "onStop : ");
        super.onStop();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Dialing starts here, not in onCreate, and only while no call is in progress, so returning to
     * the screen mid-call does not redial. calldeclined is reset on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logManager.logsForDebugging(TAG, "onResume : ");
        setCalldeclined(false);


        if (!callIsInProgress) {

            if (!isGetBalanceApiCalled) {
                getBalance();
            } else {
                checkCurrentCallAndMakeNew();
            }

        }
    }

    /**
     * Sends the user id, error text and calling code to the server and reports the error to both
     * analytics engines. The response is ignored, and only a failure is logged.
     */
    private void submitCallError(String errorMessage) {

        JsonObject submitCallErrorData = new JsonObject();

        submitCallErrorData.addProperty("uid", AppSharedPrefs.getInstance().getUserId());
        submitCallErrorData.addProperty("message", errorMessage);
        submitCallErrorData.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());

        appEventAnalytics.callError(number, errorMessage);
        tPartyAnalytics.callError(number, errorMessage);

        hitSubmitCallErrorApi(submitCallErrorData);
    }

    private void hitSubmitCallErrorApi(JsonObject submitCallErrorData) {

        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).submitCallError(submitCallErrorData);

        logManager.logsForDebugging(TAG, "submitCallErrorApi: - Request " + submitCallErrorData.toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                appEventAnalytics.apiFailure("submitCallErrorApi: ", t.getMessage() + "");
                tPartyAnalytics.apiFailure("submitCallErrorApi: submitCallErrorData.toString()-", t.getMessage() + "");

            }
        });
    }

    /**
     * Adds the duration to the recents entry and saves it again. It also sets AppHelper's
     * from-calling-activity flag.
     */
    private void updateCallHistory() {

        AppHelper.setFromCallingActivity(true);

        if (isCallTimerStarted) {

            Chronometer mCallTime = findViewById(R.id.callTimer);

            // The chronometer's base was set when it started, so this is the time since
            // connection. The chronometer keeps counting, so the value is taken at the moment this
            // runs.
            long elapsedMillis = SystemClock.elapsedRealtime() - mCallTime.getBase();

            logManager.logsForDebugging(TAG, "elapsed millis::" + elapsedMillis);

            if (elapsedMillis > 0) {

                // Whole seconds minus the whole minutes counted in seconds leaves the seconds
                // part. For example, 125000 ms gives 125 - 120 = 5, with minutes = 2, stored as "2
                // mins 5 secs". Minutes is not capped at 60, so a 61-minute call reads "61 mins
                // ...".
                long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis);

                // Exactly 120000 ms gives 2 minutes and 0 seconds, stored as "2 mins". 999 ms
                // gives 0 and 0, stored as "0 secs".
                if (minutes != 0 && seconds != 0) {
                    recentCallLog.setDuration(minutes + " mins " + seconds + " secs");
                } else if (minutes == 0) {
                    recentCallLog.setDuration(seconds + " secs");
                } else {
                    recentCallLog.setDuration(minutes + " mins");
                }
            } else {
                recentCallLog.setDuration("0");
            }
        } else {
            recentCallLog.setDuration("0");
        }

        logManager.logsForDebugging(TAG, "reached end");

        JustForLaughsData.instance().setRecent(recentCallLog);
    }

    /**
     * Fills the shared recents object with the number, name, date, time and a Unix timestamp in
     * seconds, then saves it. It is called from getBalance and again when dialing.
     */
    private void createCallHistory() {
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000);

        recentCallLog.setDemoCall(false);
        recentCallLog.setMsisdn(callLogNumber);
        recentCallLog.setCallLogId("");

        if (name != null && !name.isEmpty()) {
            // Single quotes are doubled, so "a'b" is stored as "a''b". The name field itself is
            // kept, so the history written again when the call is placed doubles them only once.
            recentCallLog.setUserName(name.replace("'", "''"));
        } else {
            recentCallLog.setUserName(callLogNumber);

        }

        // The date uses a fixed year/month/day pattern with slashes. The time uses the device
        // locale's short style.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date today = new Date();
        String dateOfCall = formatter.format(today);
        String currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(today);

        recentCallLog.setCreatedDate(dateOfCall);
        recentCallLog.setCallTime(currentTime);
        recentCallLog.setTimeStamp(timeStamp);

        JustForLaughsData.instance().setRecent(recentCallLog);


    }

    private void showNotification() {
        Log.i(TAG, "showing incall notification");
    }

    /**
     * Dials at most once. If a call is already in progress, it shows "Busy here" and ends with a 5
     * second exit. Otherwise it needs a stored configuration with server IP and port. It sets the
     * SIP user agent, marks the call in progress and starts a call for the selected voice, or
     * failing that the background sound. A voice with a short code takes precedence, and if
     * neither has one, no call is started.
     */
    public void checkCurrentCallAndMakeNew() {

        logManager.logsForDebugging(TAG, "Initiate call");
        // ensureCoreExists is called a second time when the first call returns false.
        if (!LinphoneApplication.Companion.ensureCoreExists(this, false, null, false)) {
            LinphoneApplication.Companion.ensureCoreExists(this, false, null, false);
        }

        if (!callIsInProgress) {

            if(number != null && !number.isEmpty() && !number.equalsIgnoreCase("null")) {

                createCallHistory();
            }
            Gson gson = new Gson();

            // Gson returns null for a null JSON string, which is then handled as "call not
            // allowed".
            Appconfigurations appconfigurations = gson.fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);

            if (appconfigurations == null || appconfigurations.getCalling_server_ip() == null || appconfigurations.getCalling_server_port() == null) {
                logManager.logsForDebugging(TAG, "finishing call : call not allowed");
                updateCallStatusMessage("Call not allowed");
                finishCall(true);
            } else {

                LinphoneApplication.Companion.getCoreContext().setUserAgent(createUserAgent());
                callIsInProgress = true;
                AppHelper.getInstance().isClearSelection = true;
                Voices selectedVoice = AppHelper.getInstance().selectedVoice;
                Ambiences selectedbgsound = AppHelper.getInstance().selectedbgsound;

                if (selectedVoice != null && selectedVoice.getShort_code() != null) {

                    // Address layout: the hmp short code, voice short code and number joined
                    // without separators, then @ip:port. For hmp "H", voice "V" and number "N"
                    // this gives "sip:HVN@ip:port".
                    if (appconfigurations.getHmp_short_code() != null) {//to make hmp call us hmp  sever shortcode else us call shortcode
                        String voiceshortcode = selectedVoice.getShort_code();
                        String hmpServerShortCode = appconfigurations.getHmp_short_code();

                        String mVoiceAddress = "sip:" + hmpServerShortCode + voiceshortcode + number + "@" + appconfigurations.getCalling_server_ip() + ":" + appconfigurations.getCalling_server_port();

                        logManager.logsForDebugging(TAG, "voice address-" + mVoiceAddress);
                        // The listener is registered before startCall, so this activity receives
                        // that call's state callbacks.
                        LinphoneApplication.Companion.getCoreContext().setCallListener(this);

                        LinphoneApplication.Companion.startCall(mVoiceAddress, 2);

                    } else if (appconfigurations.getPrank_short_code() != null) {

                        String pranktoAddress = "sip:" + appconfigurations.getPrank_short_code() + number + "@"
                                + appconfigurations.getCalling_server_ip() + ":" + appconfigurations.getCalling_server_port();

                        LinphoneApplication.Companion.getCoreContext().setCallListener(this);

                        LinphoneApplication.Companion.startCall(pranktoAddress, 2);

                    } else {
                        logManager.logsForDebugging(TAG, "finishing call : short code = null");
                        updateCallStatusMessage("Call not allowed");
                        finishCall(true);
                    }

                } else if (selectedbgsound != null && selectedbgsound.getShort_code() != null) {
                    logManager.logsForDebugging(TAG, "background call" + selectedbgsound.getShort_code() + " check-" + appconfigurations.getPrank_short_code());

                    if (appconfigurations.getPrank_short_code() == null) {
                        logManager.logsForDebugging(TAG, "finishing call : short code = null");
                        updateCallStatusMessage("Call not allowed");

                        finishCall(true);
                    } else {
                        String pranktoAddress = "sip:" + appconfigurations.getPrank_short_code() + number + "@"
                                + appconfigurations.getCalling_server_ip() + ":" + appconfigurations.getCalling_server_port();

                        LinphoneApplication.Companion.getCoreContext().setCallListener(this);

                        LinphoneApplication.Companion.startCall(pranktoAddress, 2);

                    }

                }
            }
        } else {
            // Reached when onResume dials again while callIsInProgress is still true. It ends with
            // the 5 second exit.
            logManager.logsForDebugging(TAG, "finishing call : busy here");
            updateCallStatusMessage("Busy here");
            finishCall(false);
        }
    }

    /**
     * Called first in both finish methods, so the voice and background are unset in AppHelper once
     * a call is over.
     */
    private void clearAllSelections() {
        AppHelper.getInstance().setSelectedVoice(null);
        AppHelper.getInstance().setSelectedBackgroundSound(null);

    }

    /**
     * Builds the map sent as the SIP user agent and serialises it with AppHelper.hashmaptoJSON.
     * Voice and ambience codes are added only when present. recordCall, guestUser and hideCLI are
     * always 0, and isCallRecordingEnabled is reset to false.
     */
    public String createUserAgent() {
        HashMap<String, Object> user_agent_obj = new HashMap<>();
        String networkClass = AppHelper.getInstance().getNetworkClass(this);
        user_agent_obj.put("user", "ANDROID");
        user_agent_obj.put("n_type", networkClass);
        user_agent_obj.put("ccode", AppHelper.getInstance().getCountryCodeWithoutPlus());
        user_agent_obj.put("jl", 1);

        if (AppHelper.getInstance().selectedVoice != null && AppHelper.getInstance().selectedVoice.getCode() != null)
            user_agent_obj.put("voice", AppHelper.getInstance().selectedVoice.getCode());
        if(AppHelper.getInstance().selectedbgsound!=null)
        {
            if (AppHelper.getInstance().selectedbgsound.getCode() != null)
                user_agent_obj.put("ambience", AppHelper.getInstance().selectedbgsound.getCode());

            if(AppHelper.getInstance().selectedbgsound.getAudioUrl()!=null&&!AppHelper.getInstance().selectedbgsound.getAudioUrl().isEmpty())
            {
                logManager.logsForDebugging(TAG, "-url-" + AppHelper.getInstance().selectedbgsound.getAudioUrl());

                String audiourl=AppHelper.getInstance().selectedbgsound.getAudioUrl();
                            // pfname is the last path segment of the audio URL: "a/b/rain.mp3"
                            // gives "rain.mp3". With no slash, lastIndexOf returns -1 and the
                            // whole string is kept.
                            String fileName = audiourl.substring(audiourl.lastIndexOf('/') + 1);
                user_agent_obj.put("pfname", fileName);
            }
        }

        user_agent_obj.put("guestUser", 0);
        user_agent_obj.put("recordCall", 0);
        isCallRecordingEnabled = false;

        user_agent_obj.put("hideCLI", 0);

        logManager.logsForDebugging(TAG, "createUserAgent()::" + user_agent_obj);

        return AppHelper.getInstance().hashmaptoJSON(user_agent_obj);
    }

    private void enableDisableControls(boolean enable) {
        enableDisableCallControls(enable);
    }

    /**
     * Besides clickable and alpha (50% when off, full when on), the click listener is removed and
     * restored, so taps on mute and hold reach onClick only while enabled.
     */
    private void enableDisableCallControls(boolean enable) {

        if (!enable) {
            mute_btn.setClickable(enable);
            hold_btn.setClickable(enable);

            mute_btn.setAlpha(0.5f);
            hold_btn.setAlpha(0.5f);

            mute_btn.setOnClickListener(null);
            hold_btn.setOnClickListener(null);

        } else {

            mute_btn.setClickable(enable);
            hold_btn.setClickable(enable);

            mute_btn.setAlpha(1f);
            hold_btn.setAlpha(1f);

            mute_btn.setOnClickListener(this);
            hold_btn.setOnClickListener(this);
        }
    }

    /**
     * Maps a raw core message to on-screen text with case-sensitive substring checks, in order.
     * Hold and resume messages, and an empty message, clear the text and show the chronometer,
     * which also sets calledtimerOn. An unmatched non-empty message shows the generic error. For
     * example, "Busy Here" becomes "User Busy", while "Busy here" and "Call not allowed" match no
     * case and show the generic error.
     */
    private void updateCallStatusMessage(final String message) {

        logManager.logsForDebugging(TAG, "updateCallStatusMessage : " + message);

        runOnUiThread(() -> {

            findViewById(R.id.calling_txt).setVisibility(View.VISIBLE);
            Chronometer mCallTime = findViewById(R.id.callTimer);
            String errorMsg = getString(R.string.error_in_call);

            if (message != null && message.length() > 0) {

                if (message.contains("Pausing call") || message.contains("Call paused") || message.contains("Resuming")) {
                    errorMsg = "";
                } else if (message.contains("Service Unavailable") || message.contains(getString(R.string.on_hold))) {
                    errorMsg = message;

                } else if (message.contains("User Busy") || message.contains("Busy Here")) {
                    errorMsg = "User Busy";
                } else if (message.contains("Call declined")) {
                    errorMsg = getString(R.string.no_answer);
                } else if (message.contains("Temporarily not available") || message.contains("Temporarily unavailable")) {
                    errorMsg = getString(R.string.usr_not_avail);
                } else if (message.contains("Not Found")) {
                    errorMsg = getString(R.string.no_incorrect);
                } else if (message.contains("Not Implemented") || message.contains("Not Allowed")) {
                    errorMsg = getString(R.string.international_calls_not_allowed);
                } else if (message.contains("Network is unreachable")) {
                    errorMsg = getString(R.string.nw_unreachable);
                }
            } else {
                errorMsg = "";
            }

            // Non-empty text hides the chronometer. Otherwise the chronometer is shown in place of
            // the text.
            if (errorMsg != null && errorMsg.length() > 0) {
                if (mCallTime != null)
                    mCallTime.setVisibility(View.GONE);
                logManager.logsForDebugging(TAG, "updateCallStatusMessage 2: " + message);
                findViewById(R.id.calling_txt).setVisibility(View.VISIBLE);
                TextView calling_txt = findViewById(R.id.calling_txt);
                calling_txt.setText(errorMsg);

            } else {
                findViewById(R.id.calling_txt).setVisibility(View.GONE);
                if (mCallTime != null) {
                    calledtimerOn = true;
                    mCallTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs once per screen, guarded by isCallTimerStarted. The tick listener pads the
     * chronometer's default text to HH:MM:SS: "5:07" (4 chars) becomes "00:05:07", "12:34" becomes
     * "00:12:34", and "1:02:03" (7 chars) becomes "01:02:03". Other lengths are left as they are.
     */
    private void registerCallDurationTimer() {
        logManager.logsForDebugging(TAG, "registerCallDurationTimer : isOutgoing : ---");

        if (!isCallTimerStarted) {
            logManager.logsForDebugging(TAG, "Start Call timer");
            Chronometer mCallTime = findViewById(R.id.callTimer);

            if (mCallTime != null) mCallTime.setVisibility(View.VISIBLE);
            findViewById(R.id.calling_txt).setVisibility(View.GONE);

            isCallTimerStarted = true;
            if (mCallTime != null) {
                mCallTime.setOnChronometerTickListener(chronometer -> {
                    charSequence = chronometer.getText();
                    if (charSequence.length() == 4) {
                        chronometer.setText(String.format("00:0%s", charSequence));
                    } else if (charSequence.length() == 5) {
                        chronometer.setText(String.format("00:%s", charSequence));
                    } else if (charSequence.length() == 7) {
                        chronometer.setText(String.format("0%s", charSequence));
                    }

                });

                // A base of now minus zero starts the count at zero. updateCallHistory later
                // subtracts this same base.
                long curBase = 0;

                mCallTime.setBase(SystemClock.elapsedRealtime() - curBase);
                mCallTime.start();
            }
        }
    }

    /**
     * Tears down what the screen started: the running-call flag, the core call and its
     * notifications, the invite timer, the network receiver, both handlers' pending dismissals,
     * the WorkManager work and the foreground service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "CallingActivity onDestroy : ");
        AppHelper.getInstance().isRunningCall = false;


        LinphoneApplication.Companion.getCoreContext().hangUp();
        LinphoneApplication.Companion.getCoreContext()
                .getNotificationsManager().destroy();
        stopInviteTimer();

        unregisterBroadcastReceiver();
        dialogDismissHandler.removeCallbacksAndMessages(null);
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        // cancelAllWork cancels every WorkManager request in the app, not only the BackupWorker
        // enqueued here.
        WorkManager.getInstance(this).cancelAllWork();

        stopForegroundService();
    }

    /**
     * On Android 12 (API 31) and later, it enqueues a one-time BackupWorker tagged
     * BACKUP_WORKER_TAG instead of starting the service directly. On earlier versions it starts
     * ForgroundNotificationService as a foreground service with inputExtra set to inCall.
     */
    private void startCallingNotificationService() {

        Intent serviceIntent = new Intent(this, ForgroundNotificationService.class);
        serviceIntent.putExtra("inputExtra", "inCall");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(BackupWorker.class)
                    .addTag("BACKUP_WORKER_TAG")
                    .build();
            WorkManager.getInstance(this).enqueue(workRequest);

        } else {
            startForegroundService(serviceIntent);
        }
    }

    /**
     * After 50000 ms on callingScreenDismissHandler, it dismisses AppHelper's dialog and shows
     * in-app message 12. Almost every call state callback clears that handler, so the message
     * appears only if no callback arrives first.
     */
    private void dismissCallingafteramin()
    {

        callingScreenDismissHandler.postDelayed(() -> {

            AppHelper.getInstance().dismissDialog();
            ShowInAppMessage inAppMessage = new ShowInAppMessage(
                    CallingActivity.this
                    , 12, v -> new Runnable() {
                @Override
                public void run() {
                    finishCall(true);
                }
            }, false);

            inAppMessage.displayInAppMessage();
        }, 50000);
    }

    /**
     * True when the decimal digits start with 5, which covers 5xx codes: 503 and -503 give true,
     * 480 and 0 give false. For Integer.MIN_VALUE the negation overflows, the text starts with
     * '-', and the result is false.
     */
    public static boolean hasFirstDigit5(int num) {
        String str = Integer.toString(num < 0 ? -num : num);

        return !str.isEmpty() && str.charAt(0) == '5';
    }

    /**
     * Parses each non-null message with LinphoneMessageParser and stores the result in AppHelper.
     */
    @Override
    public void onMessageReceived(String message) {

        if (message != null) {
            logManager.logsForDebugging(TAG, " onMessageReceived : message : " + message);

            Message messageObject;
            LinphoneMessageParser linphoneMessageParser = new LinphoneMessageParser();
            messageObject = linphoneMessageParser.parseMessage(message);
            AppHelper.getInstance().setCallMessage(messageObject);
        }

    }
    /**
     * Stores the page as the selection. 30 ms later, on the pager's queue, it dims every other
     * pager child to 20% alpha, shows the selected one at full alpha and sends its DTMFs. Nothing
     * happens if the pager has no child at that index. The child index is taken as the page
     * position, which relies on setCallingVoiceAdapter keeping every page alive.
     */
    public void updateIcons(int pos)
    {
        selectedItempos=pos;
        logManager.logsForDebugging(TAG,"check update icons called");
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {


                // pager is checked inside the runnable because the runnable runs after the delay.
                if(pager!=null&&pager.getChildAt(pos)!=null)
                {
                    for(int i =0; i< pager.getChildCount(); i++) {

                        if(pos!=(i)) {
                            pager.getChildAt(i).setAlpha(0.2f);
                        }
                        if(pos==(i))
                        {
                          pager.getChildAt(pos).setAlpha(1f);
                          logManager.logsForDebugging(TAG,"calling voice pos-"+pos);
                          sendDTMFs(pos);
                        }

                    }
                }
            }
        },30);
    }
    /**
     * Same highlighting as updateIcons for the stored position, posted without delay and without
     * sending DTMFs.
     */
    public void highlightSelectedIcon()
    {
        logManager.logsForDebugging(TAG,"highlightSelectedIcon");

        pager.post(new Runnable()
        {
            @Override
            public void run() {


                if(pager!=null&&pager.getChildAt(selectedItempos)!=null)
                {
                    for (int i = 0; i < pager.getChildCount(); i++) {

                        if (selectedItempos != (i)) {
                            pager.getChildAt(i).setAlpha(0.2f);
                        }
                        if (selectedItempos == (i)) {
                            pager.getChildAt(selectedItempos).setAlpha(1f);
                            logManager.logsForDebugging(TAG, "highlightSelectedIcon -" + selectedItempos);

                        }

                    }
                }
            }
        });
    }
    /**
     * Sends "b" + short code + "#" for the voice at that position, so short code 12 gives "b12#".
     * An empty voice list sends an empty string. If sending throws, the call is handled as
     * unreachable: the service is stopped, the wake lock released, the history saved, "Service
     * Unavailable" shown and the screen closed after 1 second.
     */
    public void sendDTMFs(int position)
    {
        String dtmfs="";
        if(mVoicesList!=null&&mVoicesList.size()>0)
       dtmfs="b"+mVoicesList.get(position).getShort_code()+"#";

        logManager.logsForDebugging(TAG,"sendDTMFs()"+dtmfs);

        try{
            LinphoneApplication.Companion.getCoreContext().sendDtmf(dtmfs);
        }catch (Exception exception)
        {
            exception.printStackTrace();
            stopForegroundService();
            if (wakeLock.isHeld()) wakeLock.release();
            updateCallHistory();
            updateCallStatusMessage("Service Unavailable");
            finishUnreachableCall(true);
        }

    }
    /**
     * Same UI and timer steps as finishCall, but it neither hangs up nor turns the speaker off.
     */
    public void finishUnreachableCall(final boolean finishWithoutWait) {

        clearAllSelections();

        logManager.logsForDebugging(TAG, "disconnectCall without wait : " + finishWithoutWait);
        runOnUiThread(() -> {

            uiRlroot.setOnTouchListener(null);
            enableDisableControls(false);

            enableDisableSpeakerDeclineControl(false);

            findViewById(R.id.trans_layer).setAlpha(0.4f);
            findViewById(R.id.trans_layer).setVisibility(View.VISIBLE);


            if (callEndTimer != null) {
                callEndTimer.cancel();
                callEndTimer = null;
            }

            callIsInProgress = false;

            stopInviteTimer();

            if (finishWithoutWait) {
                callEndTimer = new Timer();
                callEndTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        logManager.logsForDebugging(TAG, "finish without Wait");
                        openHomeScreenActivity();
                    }
                }, callEndTimeoutWithoutWait);
            } else {
                callEndTimer = new Timer();
                callEndTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        logManager.logsForDebugging(TAG, "finish after Wait");
                        openHomeScreenActivity();
                    }
                }, callEndTimeout);
            }

        });
    }
    private void stopForegroundService() {

        Intent serviceIntent = new Intent(this, ForgroundNotificationService.class);
        stopService(serviceIntent);
    }

    /**
     * Reached from a Timer thread by the finish paths. SINGLE_TOP reuses HomeActivity if it is
     * already on top. finishAffinity closes this activity and the activities of the same affinity
     * below it in the task.
     */
    public void openHomeScreenActivity() {
        Intent homeIntent = new Intent(CallingActivity.this, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(homeIntent);
        finishAffinity();
    }

    /**
     * Registers networkChangedReceiver for CONNECTIVITY_ACTION. onDestroy unregisters it, so the
     * two calls must stay paired.
     */
    private void registerNetworkChangedBroadcast() {

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver, intentFilter);


        IntentFilter intentFilterPhoneStateListener = new IntentFilter();

        intentFilterPhoneStateListener.addAction("android.intent.action.PHONE_STATE");
        intentFilterPhoneStateListener.addAction("android.intent.action.NEW_OUTGOING_CALL");
    }

    private void unregisterBroadcastReceiver() {
        unregisterReceiver(networkChangedReceiver);
    }

    /**
     * First callback after dialing. It applies the speaker choice, starts the 58 second invite
     * timer and holds the wake lock.
     */
    @Override
    public void callOutgoingInit(String message) {
        logManager.logsForDebugging(TAG,"callOutgoingInit::"+message);
        LinphoneApplication.Companion.isSpeakerOn(isSpeakerEnabled);
        startInviteTimer();
        if (!wakeLock.isHeld()) wakeLock.acquire();
    }

    /**
     * Stopping the invite timer here means a ringing call is not cut off at 58 seconds. Pending
     * dismissals are cleared and the wake lock is held.
     */
    @Override
    public void callOutgoingRinging(String message) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        if (!wakeLock.isHeld()) wakeLock.acquire();
        stopInviteTimer();
    }

    @Override
    public void callOutgoingEarlyMedia(String message) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        logManager.logsForDebugging(TAG,"callOutgoingEarlyMedia::"+message);
    }

    /**
     * Clears pending dismissals and reports the connection, with the new-user flag counted once.
     * Then, on the UI thread, it removes the overlay and reattaches the adapter at the stored
     * position. It also starts the notification service or worker, stops the invite timer, enables
     * the controls and starts the duration chronometer.
     */
    @Override
    public void callConnected(String message) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        boolean isHandlerCompletelyCanceled = callingScreenDismissHandler.getLooper().getThread().getState() == Thread.State.TERMINATED;
        logManager.logsForDebugging(TAG,"isHandlerCompletelyCanceled::$isHandlerCompletelyCanceled");

        if (!isHandlerCompletelyCanceled)
        {
            callingScreenDismissHandler.removeCallbacksAndMessages(null);
        }
        logManager.logsForDebugging(TAG,"callConnected::"+message);

        appEventAnalytics.callConnected(number);
        tPartyAnalytics.callConnected(number);

        AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
        Boolean isNewUser = false;
        if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserCall()) {
            isNewUser = true;
            appSharedPrefs.setNewUserCall(false);
        }

        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(true,
                    ElasticEvents.Screens.callingScreen.name(),
                    ElasticEvents.ActionsKey.callConnected.name(), 0, "",
                    AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getName() : "",
                    "", "", number, "", "", appSharedPrefs.getUserType(),
                    "", "", "", "", isNewUser
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }


        runOnUiThread(() -> {
            findViewById(R.id.trans_layer).setVisibility(View.GONE);
            if(pager!=null)
            {
                logManager.logsForDebugging(TAG, "setselectedItem()");

                pager.setAdapter(mCallingAdapter);
                pager.setCurrentItem(selectedItempos);
            }

            startCallingNotificationService();
            stopInviteTimer();
            enableDisableControls(true);
            registerCallDurationTimer();
        });
        if (!wakeLock.isHeld()) wakeLock.acquire();
    }

    /**
     * Marks isPaused, shows the active hold icon and puts the on-hold text on screen.
     * updateCallStatusMessage keeps that text unchanged.
     */
    @Override
    public void callPausing(String message) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        if (!wakeLock.isHeld()) wakeLock.acquire();
        isPaused = true;
        hold_btn.setImageResource(R.drawable.call_hold_active);
        updateCallStatusMessage(getString(R.string.on_hold));
    }

    /**
     * Sets isPause to false, so the next hold tap passes false to pauseOrResumeCall.
     */
    @Override
    public void callPaused(String message) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        if (!wakeLock.isHeld()) wakeLock.acquire();
        isPause = false;
        hold_btn.setImageResource(R.drawable.call_hold_active);
    }

    /**
     * Sets isPause back to true and clears the status text, so the chronometer shows again. It
     * also applies the speaker choice again.
     */
    @Override
    public void callResuming(String message) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        if (!wakeLock.isHeld()) wakeLock.acquire();
        isPause = true;
        updateCallStatusMessage("");
        LinphoneApplication.Companion.isSpeakerOn(isSpeakerEnabled);
        hold_btn.setImageResource(R.drawable.call_hold);

    }

    /**
     * Clears isPaused and keeps the wake lock held while media flows.
     */
    @Override
    public void callStreamsRunning(String message) {
        logManager.logsForDebugging(TAG,"callStreamsRunning::"+message);
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        isPaused = false;
        logManager.logsForDebugging(TAG,"streams running");
        if (!wakeLock.isHeld()) wakeLock.acquire();
    }

    /**
     * Picks the end-of-call message. app_protocolCode is checked first: any 5xx, then 603, 480,
     * 403, 420 and 410. Then the text is checked by substring, and the first match wins. Most
     * cases show an in-app message and the generic error. 403, Forbidden and Not
     * Implemented/Allowed point the button at recharge. Gone, released and empty text show the 410
     * info and finish after 1 second. A 20 second dismissal is always scheduled last.
     */
    private void updateCallEndStatusMessage(String errorMsg) {

        logManager.logsForDebugging(TAG, "updateCallStatusMessage::"+app_protocolCode);

        // Returns before touching any views once the activity is finishing or destroyed. In that
        // case the dismissal timer is not scheduled either.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        runOnUiThread(() -> {


            String errorCallStatusMsg = errorMsg;
            View callingmessage = findViewById(R.id.calling_txt);
            Chronometer mCallTime = findViewById(R.id.callTimer);
            String genericErrorMsg = getString(R.string.error_in_call);

            // Checked first, so any 5xx code shows message 12 whatever the text says.
            if(hasFirstDigit5(app_protocolCode))
            {
                ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                inAppMessage.displayInAppMessage();

                errorCallStatusMsg = genericErrorMsg;
            }

            else  if(app_protocolCode==603)
            {
                ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this , 12, finishClickListener, false);
                inAppMessage.displayInAppMessage();

                errorCallStatusMsg = genericErrorMsg;
            }
            else  if(app_protocolCode==480)
            {
                ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 10, finishClickListener, false);
                inAppMessage.displayInAppMessage();

                errorCallStatusMsg = genericErrorMsg;
            }

            else  if(app_protocolCode==403)
            {
                ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 11, openRechargeClickListener, false);
                inAppMessage.displayInAppMessage();

                errorCallStatusMsg = genericErrorMsg;
            } else  if(app_protocolCode==420)
            {
                ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 7, finishClickListener, false);
                inAppMessage.displayInAppMessage();

                errorCallStatusMsg = genericErrorMsg;
            } else if (app_protocolCode == 410) {

                errorCallStatusMsg = getString(R.string.calling_410_gone_info);
                finishCall(true);
            } else
            {
                // The text checks are case-sensitive and run in order. For example, code 486 with
                // a text matching none of them ends in the final branch with message 15.
                if (errorCallStatusMsg != null && errorCallStatusMsg.length() > 0) {


                    if (errorCallStatusMsg.contains("Pausing call") || errorCallStatusMsg.contains("Call paused") || errorCallStatusMsg.contains("Resuming")) {
                        errorCallStatusMsg = "";
                    } else if (errorCallStatusMsg.contains(getString(R.string.on_hold))) {
                        errorCallStatusMsg = errorMsg;

                    } else if (errorCallStatusMsg.contains("Service Unavailable") || errorCallStatusMsg.contains("Service unavailable")) {

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    }
                    // temporary not available
                    else if (errorCallStatusMsg.contains("Temporarily not available")) {

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;
                    } else if (errorCallStatusMsg.contains("420")) {

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 7, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("Not Found") || errorCallStatusMsg.contains("Not found")
                    ) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 10, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;
                    } else if (errorCallStatusMsg.contains("Not Implemented") || errorCallStatusMsg.contains("Not implemented") || errorCallStatusMsg.contains("Not Allowed") || errorCallStatusMsg.contains("Not allowed")) {

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 11, openRechargeClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;
                    } else if (errorCallStatusMsg.contains("Server internal failure")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;
                    } else if (errorCallStatusMsg.contains("Forbidden")) {
                        logManager.logsForDebugging(TAG, "message:" + errorCallStatusMsg);

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 11, openRechargeClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;


                    } else if (errorCallStatusMsg.contains("IO error") || errorCallStatusMsg.contains("I/O error") || errorCallStatusMsg.contains("IOError")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 2, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("Request Timeout") || errorCallStatusMsg.contains("Request timeout") || errorCallStatusMsg.contains("timeout") || errorCallStatusMsg.contains("RequestTimeout")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("NotAnswered")) {

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("603 declined")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;
                    } else if (errorCallStatusMsg.contains("Declined")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("declined")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("Temporarily unavailable")) {
                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 12, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;

                    } else if (errorCallStatusMsg.contains("Gone") || errorCallStatusMsg.contains("gone")) {

                        errorCallStatusMsg = getString(R.string.calling_410_gone_info);
                        finishCall(true);
                    } else if (errorCallStatusMsg.contains("Call released") || errorCallStatusMsg.contains("released")) {

                        errorCallStatusMsg = getString(R.string.calling_410_gone_info);
                        finishCall(true);

                    } else {

                        ShowInAppMessage inAppMessage = new ShowInAppMessage(CallingActivity.this, 15, finishClickListener, false);
                        inAppMessage.displayInAppMessage();
                        errorCallStatusMsg = genericErrorMsg;
                    }

                } else {

                    errorCallStatusMsg = getString(R.string.calling_410_gone_info);
                    finishCall(true);
                }
            }

            if (errorCallStatusMsg != null && errorCallStatusMsg.length() > 0) {
                if (mCallTime != null)
                    mCallTime.setVisibility(View.GONE);
                callingmessage.setVisibility(View.VISIBLE);
                ((TextView) callingmessage).setText(errorCallStatusMsg);
            } else {
                callingmessage.setVisibility(View.GONE);
                if (mCallTime != null) {
                    calledtimerOn = true;
                    mCallTime.setVisibility(View.VISIBLE);
                }
            }


            dismissDialogafter20secs();

        });
    }

    /**
     * After 20000 ms on the main looper, it dismisses AppHelper's dialog and finishes the call
     * with a 1 second exit. onDestroy removes it if the screen closes first.
     */
    private void dismissDialogafter20secs() {
        dialogDismissHandler.postDelayed(() -> {
            AppHelper.getInstance().dismissDialog();
            finishCall(true);
        }, 20000);
    }

    /**
     * Button handlers for the in-app messages. One ends the call with a 1 second exit; the other
     * opens recharge and closes this screen.
     */
    private View.OnClickListener finishClickListener = view -> finishCall(true);
    private View.OnClickListener openRechargeClickListener = view -> openRechargeScreen();

    /**
     * Stores the protocol code before updateCallEndStatusMessage reads it. updateCallHistory reads
     * the duration before finishCall runs, so the recorded duration ends at this callback.
     */
    @Override
    public void callEnd(String errorMsg, int protocolCode) {

        logManager.logsForDebugging(TAG, "finishing call : callEnd");
        app_protocolCode = protocolCode;

        callingScreenDismissHandler.removeCallbacksAndMessages(null);

        LinphoneApplication.Companion.getCoreContext().hangUp();
        if (wakeLock.isHeld()) wakeLock.release();
        updateCallHistory();
        updateCallEndStatusMessage(errorMsg);
        finishCall(false);
    }

    /**
     * Like callEnd, but it also sends the error to both Elastic loggers and Firebase. It shows the
     * message before saving the history, and posts the error to the server after finishCall. The
     * Llama event is filed under the home screen name.
     */
    @Override
    public void callError(String errorMsg, int protocolCode) {
        logManager.logsForDebugging(TAG, "callError::"+errorMsg+ "and reason-"+protocolCode);
        app_protocolCode = protocolCode;
        callingScreenDismissHandler.removeCallbacksAndMessages(null);

        LinphoneApplication.Companion.getCoreContext().hangUp();

        ElasticAnalyticsSendLogs.Companion.getInstance().sendEventsToElasticLlama(true
                , AnalyticsEngine.Screens.homeScreen.name()
                , AnalyticsEngine.ActionsKey.callError.name()
                , protocolCode, errorMsg, "", "", "", "", "", "", "", "", "", "", "", "");

        // The new-user flag is reported once, as in callConnected. Whichever of the two runs first
        // clears it.
        Boolean isNewUser = false;
        if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserCall()) {
            isNewUser = true;
            appSharedPrefs.setNewUserCall(false);
        }
        try {
            // selectedVoice is null for a call with only a background sound, and may already be
            // null here since finishCall clears selections: the event then has no voice name.
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(true,
                    ElasticEvents.Screens.callingScreen.name(), ElasticEvents.ActionsKey.callError.name(),
                    protocolCode, errorMsg,  AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getName() : "","", "",
                    number, "", "", "",
                    "", "", "", "", isNewUser
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFirebaseAnalytics.logEvent("Call_error", null);
        logManager.logsForDebugging(TAG, "finishing call : callocallerror");
        if (wakeLock.isHeld()) wakeLock.release();
        updateCallEndStatusMessage(errorMsg);
        updateCallHistory();
        finishCall(false);
        submitCallError(errorMsg);

    }
    /**
     * Only applies the speaker choice again.
     */
    @Override
    public void callIdle(String errorMsg, int protocolCode) {
        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        logManager.logsForDebugging(TAG, "callIdle::"+errorMsg);

        LinphoneApplication.Companion.isSpeakerOn(isSpeakerEnabled);

    }

    /**
     * Same steps as callEnd, with the released call's protocol code stored for the message logic.
     */
    @Override
    public void callReleased(String errorMsg, int protocolCode) {

        callingScreenDismissHandler.removeCallbacksAndMessages(null);
        logManager.logsForDebugging(TAG, "callReleased::"+errorMsg);
        app_protocolCode = protocolCode;

        LinphoneApplication.Companion.getCoreContext().hangUp();
        if (wakeLock.isHeld()) wakeLock.release();
        updateCallHistory();
        updateCallEndStatusMessage(errorMsg);
        finishCall(false);
    }

    public static CallingActivity getInstance() {
        // Return the instance
        return instance;
    }

    private void setInstance(CallingActivity context) {

        instance = context;
    }

    /**
     * Reflects whether the decline button was tapped since the last onResume.
     */
    public boolean isCalldeclined() {
        return calldeclined;
    }

    public void setCalldeclined(boolean calldeclined) {
        this.calldeclined = calldeclined;
    }

}
