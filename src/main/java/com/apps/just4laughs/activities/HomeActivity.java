/*
 * Runs the app's home screen: it inflates the layout, binds the drawer, toolbar, tab buttons and
 * onboarding slider, and swaps a voice or background list into the fragment container. On creation
 * and after a language change or deferred login, it fetches app data from the server and stores
 * the voices, ambiences, emoticons and configuration it gets. Depending on that configuration it
 * may lay a recharge, impulse-pack or free-trial fragment over the screen. It also listens to
 * call-state events from the calling library: an outgoing call starts a 30-second timer, and
 * connect, pause, end, error or timeout stop the echo and reset the voice list's bottom view. A
 * runtime-permission flow for contacts, microphone and phone must succeed before the contact
 * screen opens.
 */
package com.apps.just4laughs.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.ImageSliderAdapter;
import com.apps.just4laughs.adapter.NavigationDrawerAdapter;
import com.apps.just4laughs.analytics.AnalyticsEngine;
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.dialogs.DialogFreeMinutes;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.fragment.BackgroundFragment;
import com.apps.just4laughs.fragment.FreeTrialFragment;
import com.apps.just4laughs.fragment.ImpulseFragment;
import com.apps.just4laughs.fragment.RechargeBalanceFragment;
import com.apps.just4laughs.fragment.VoiceFragment;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.helper.UserAccountConfiguration;
import com.apps.just4laughs.llama.MainActivity;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.DrawerItem;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.ReferAppMessages;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.receiver.NetworkChangeReceiver;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.CheckAppStatus;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.PushTokenManager;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.apps.just4laughs.utils.ShowInAppMessage;
import com.bng.linphoneupdated.LinphoneApplication;
import com.bng.linphoneupdated.core.CoreCallStateChangeListener;
import com.example.llamabuddy.utils.SharedPrefs;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import observer.HomeCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.config.PointerType;

public class HomeActivity extends AppCompatActivity implements CoreCallStateChangeListener, HomeCallback {

    /**
     * Tag passed with every debug log line from this class.
     */
    private final String TAG = "HomeActivity::";
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private ProgressDialogCustom progressDialogCustom;
    /**
     * Set true in onCreate and false in onStop, so onStart can tell a fresh launch from a return
     * to the screen and log the open event only once per visit.
     */
    public boolean onCreateCalled = false;
    /**
     * Real screen size in pixels, filled by setRealDeviceSizeInPixels and read by getScreenInches,
     * which must therefore run after it.
     */
    private int mWidthPixels=0;
    private int mHeightPixels=0;
    private AppSharedPrefs appSharedPrefs;
    public FirebaseAnalytics mFirebaseAnalytics;
    private Gson gson;

    private DrawerLayout uiDl_drawer;
    private NavigationView uiNv_navigation;
    private TextView uiTv_version, uiTv_privacypolicy, uiTv_termcondition,uitv_trendingstitle, uiTv_navheaderuserno;
    private RelativeLayout ui_rlRecharge, ui_rlVipPass, ui_rlPlaywin;
    private ListView mNavList;
    private LinearLayout contactusLayout,nextButton;


    private AppCompatButton uiBtn_voiceFragment, uiBtn_backgroundFragment;

    /**
     * Copied from the helper's list of needed permissions.
     */
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;

    /**
     * Holds the most recently created HomeActivity so that fragments and call callbacks can reach
     * it through getInstance.
     */
    private static HomeActivity instance;
    private ImageView uiToolbarBack;
    /**
     * Taken from the first free-trial pack in the app-data response and passed to the
     * FreeTrialFragment constructor.
     */
    private boolean skipAllowed = false;

    /**
     * Shared by every debounced click handler, so any tap within 1000 ms of the last accepted one
     * is ignored, even on a different control. For example, privacy policy tapped at 5000 ms and
     * recharge at 5600 ms gives a gap of 600, and the second tap is dropped.
     */
    private long mLastClickTime = 0;
    /**
     * One-shot timer started when an outgoing call is initiated; it stops the echo if the call has
     * not connected within 30 seconds.
     */
    private Timer inviteTimer;
    /**
     * Set by the pager callback when the last slide is showing, which switches the next button
     * from paging to opening the chat screen.
     */
    private boolean onLastPage = false;

    private FirebaseAnalyticsSendLogs mFirebaseAnalyticsSendLogs = FirebaseAnalyticsSendLogs.Companion.getInstance();

    private JustForLaughsData justForLaughsData;

    /**
     * Slider images, paired by index with the captions in text, so both arrays must keep the same
     * length; with 3 entries the pager has 3 pages.
     */
    private final int[] images = {
            R.drawable.ai_image1,
            R.drawable.ai_image2,
            R.drawable.ai_image5
    };

    private final String[] text = {
            "Virtual Companion, always there for you",
            "Chat and Talk to your Virtual Friend",
            "Emotional support and a listening ear"
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * unregister throws for a receiver that was never registered.
     */
    NetworkChangeReceiver networkChangedReceiver = new NetworkChangeReceiver();

    /**
     * Subscribes to the connectivity-change broadcast action given as a plain string.
     */
    private void registerNetworkChangedBroadcast() {
        IntentFilter networkIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangedReceiver, networkIntentFilter);
    }

    private void unregisterBroadcastReceiver() {
        unregisterReceiver(networkChangedReceiver);
    }

    /**
     * Registered while the activity is being constructed, because a result launcher must be
     * registered before the activity is started. A denied notification permission only produces a
     * toast, and the screen keeps working.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    Toast.makeText(HomeActivity.this, getString(R.string.please_enable_notifications_permission), Toast.LENGTH_SHORT).show();
                }
            });

    /**
     * Requests the notification permission only on Android 13 and later and only while it is not
     * yet granted. On older versions the permission does not exist, and nothing happens.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // TODO: display an educational UI explaining to the user the features that will be enabled
                    //       by them granting the POST_NOTIFICATION permission. This UI should provide the user
                    //       "OK" and "No thanks" buttons. If the user selects "OK," directly request the permission.
                    //       If the user selects "No thanks," allow the user to continue without notifications.
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance is set first, so fragments created later in onCreate can already
        // reach the activity.
        setInstance(this);
        onCreateCalled = true;
        progressDialogCustom = new ProgressDialogCustom(this);

        gson = new Gson();
        appSharedPrefs = AppSharedPrefs.getInstance();
        logManager = DebugLogManager.getInstance();

        // Seeds the request list with the three permissions in permissionsStr;
        // checkandrequestPermissions later asks for exactly this list.
        permissionsList = new ArrayList<>();
        permissionsList.addAll(Arrays.asList(permissionsStr));

        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        // Registers this activity as the shared context before the Firebase instance is fetched
        // through it on the next line.
        MyAppContext.setInstance("HomeActivity", this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());

        registerNetworkChangedBroadcast();

        justForLaughsData = JustForLaughsData.instance();

        // This first inflation is replaced by the one in updateLanguage below, after the locale
        // has been applied.
        setContentView(R.layout.activity_home);

        AppSharedPrefs.getInstance().getUserMsisdn().isEmpty();

        mFirebaseAnalytics.logEvent("Home_Screen_Opened", null);

        setDisplayMetrics();
        initData();
        // updateLanguage calls setContentView again and binds every view field through
        // uiInitialize, so the tab buttons, nextButton and drawer fields are null until it
        // returns. The setSelected calls below depend on this order.
        updateLanguage();
        logManager.logsForDebugging(TAG, "onCreate()");
        uiBtn_voiceFragment.setSelected(true);
        uiBtn_backgroundFragment.setSelected(false);
        loadFragment(new VoiceFragment());

        mFirebaseAnalytics.logEvent("Voice_Tab_selected", null);

        // A configuration saved from an earlier session can open the recharge fragment right away,
        // before fresh app data arrives.
        if (AppSharedPrefs.getInstance().getAppConfiguration() != null && !AppSharedPrefs.getInstance().getAppConfiguration().isEmpty()) {
            Appconfigurations appconfigurations = new Gson().fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
            logManager.logsForDebugging("HomeActivity::", "bg shortcode::" + appconfigurations.getBg_short_code());
            logManager.logsForDebugging("HomeActivity::", "prank shortcode::" + appconfigurations.getPrank_short_code());
            if (appconfigurations.getShowRechargeBalance()) {
                openRechargeBalanceScreen();
            }
        }

        // App data is fetched only while online; offline, the screen shows whatever the singletons
        // already hold.
        if (AppHelper.getInstance().isInternetOn()) {
            callAppData();
        }

        AppHelper.getInstance().copyAssets();


        // Registered in onCreate, before the activity starts, as the framework requires; launching
        // it later from askForPermissions reports one result map per request.
        permissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> isGranted) {
                        // Each permission that was asked is checked again. A denied permission
                        // that still allows a rationale is asked again, and one without a
                        // rationale counts as permanently denied.
                        ArrayList<String> list = new ArrayList<>(isGranted.keySet());
                        // The list is replaced with only the permissions that can still be asked
                        // again, so a later checkandrequestPermissions call asks only for those.
                        // For example, if the user grants contacts and phone but denies the
                        // microphone with "don't ask again", the list ends up empty and the count
                        // is 1, so the settings snackbar appears unless all three checks pass.
                        permissionsList = new ArrayList<>();
                        permissionsCount = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (shouldShowRequestPermissionRationale(list.get(i))) {
                                permissionsList.add(list.get(i));
                            } else if (!hasPermission(HomeActivity.this, list.get(i))) {
                                permissionsCount++;
                            }
                        }
                        if (permissionsList.size() > 0) {
                            //Some permissions are denied and can be asked again.
                            askForPermissions(permissionsList);
                        } else if (permissionsCount > 0) {
                            // Even when some permission is permanently denied, the contact screen
                            // still opens if the three needed permissions are in fact granted.
                            if (hasCallPhoneStatePermission() && hasMicPermission() && hasContactsPermission()) {
                                readContacts();
                                openContactScreen();
                            } else {
                                //Show alert dialog to open application manager settings, all permissions are denied permanently
                                openSnackbar();
                            }
                        } else {
                            //all permissions are granted
                            if (hasCallPhoneStatePermission() && hasMicPermission() && hasContactsPermission()) {
                                readContacts();
                                openContactScreen();
                            } else {
                                //Show alert dialog to open application manager settings, all permissions are denied permanently
                                openSnackbar();
                            }
                        }
                    }
                });

        askNotificationPermission();

    }

    /**
     * Replaces whatever is in fragment_container with the given fragment, then detaches and
     * attaches it in the same transaction. commitAllowingStateLoss lets this run even after state
     * has been saved, at the cost that the change can be lost if the activity is recreated.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag here makes the next onStart log Home_Screen_Opened when the user comes
        // back from another screen.
        onCreateCalled = false;
    }


    PowerManager pm;
    PowerManager.WakeLock wl;
    /**
     * Each call creates and acquires a new full wake lock with no timeout, stored in wl; it stays
     * held until keepScreenOff releases it.
     */
    public void keepScreenOn() {
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "HomeActivity::");
            wl.acquire();
        }
    }
    /**
     * Checking isHeld first avoids releasing a lock that is not held, which would throw for a
     * reference-counted wake lock.
     */
    public void keepScreenOff() {
        if(wl != null){
            if(wl.isHeld()){
                wl.release(); }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, giving a text such as "v_1.4" for version name 1.4.
        uiTv_version.setText(String.format("v_%s", AppHelper.getInstance().getAppVersionName()));
        AppHelper.getInstance().checkIfNewUpdateAvailable(this);

        // Retries push-token registration whenever an earlier refresh is still marked pending.
        if (AppSharedPrefs.getInstance().getIsTokenRefreshPending()){
            PushTokenManager.Companion.getInstance().pushRegister();
        }

    }

    /**
     * Computes 20% of the screen width and 60% of its height and only logs them; for a 1080 x 2400
     * screen that is width 216 and height 1440.
     */
    private void setDisplayMetrics() {
        //getting the width at runtime
        DisplayMetrics displayMetrics = HomeActivity.this.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels * 20 / 100;

        //getting the height at runtime
        height = height * 60 / 100;
        logManager.logsForDebugging(TAG, "width:" + width + "-- height:" + height);

    }

    /**
     * Applies the stored language code as the default locale and the resource configuration, then
     * inflates the layout again so that every string resource resolves in the new language. It
     * also rebinds the views, rebuilds the slider and resets the tabs to the voice list. onStart
     * calls it again after a language change.
     */
    private void updateLanguage() {

        Resources resources = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setContentView(R.layout.activity_home);
        //init the UI
        uiInitialize();
        setupViewPager();
        uiBtn_voiceFragment.setSelected(true);
        uiBtn_backgroundFragment.setSelected(false);
        loadFragment(new VoiceFragment());
    }

    /**
     * Binds every view field from the current layout and then wires the header, drawer list and
     * click listeners. The findViewById calls must come first, because setNavigationHeader and
     * setClickListeners use the fields they fill.
     */
    private void uiInitialize() {
        Toolbar toolbar = findViewById(R.id.loginToolbar);
        AppCompatTextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.app_name));
        uiToolbarBack = toolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.menu_button, HomeActivity.this.getTheme()));
        uiDl_drawer = findViewById(R.id.activity_homeDl_drawer);

        uiNv_navigation = findViewById(R.id.activity_home_navView);

        uiTv_version = findViewById(R.id.version_textview);
        ui_rlRecharge = findViewById(R.id.activity_home_rlRecharge);
        ui_rlVipPass = findViewById(R.id.activity_home_rlVip);
        ui_rlPlaywin = findViewById(R.id.activity_home_rlPlaywin);
        uitv_trendingstitle = findViewById(R.id.activity_hometv_trendings);
        uiTv_privacypolicy = findViewById(R.id.drawer_ppolicy);
        uiTv_termcondition = findViewById(R.id.drawer_tnc);
        nextButton = findViewById(R.id.nextButton);

        View navHeader = findViewById(R.id.nav_layout);
        // The header title always shows the app name; the number or guest label goes into
        // uiTv_navheaderuserno through setNavigationHeader.
        TextView username = navHeader.findViewById(R.id.user_name);
        uiTv_navheaderuserno = navHeader.findViewById(R.id.user_no);
        username.setText(getResources().getString(R.string.app_name));

        uiBtn_voiceFragment = findViewById(R.id.activity_homebtn_voiceFragment);
        uiBtn_backgroundFragment = findViewById(R.id.activity_homebtn_backgroundFragment);

        mNavList = findViewById(R.id.list_menu_items);
        contactusLayout = findViewById(R.id.contactusLayout);


        setNavigationHeader();
        checkNavigationDrawerItems();
        setClickListeners();
        // Pixel size is measured before getScreenInches, which divides those pixels by the dpi.
        setRealDeviceSizeInPixels();
        getScreenInches();

    }

    /**
     * Takes the diagonal in inches as the square root of (width / xdpi)² + (height / ydpi)². For
     * 1080 x 2400 pixels at 400 dpi that is the square root of 2.7² + 6.0², about 6.58, and the
     * result is only logged.
     */
    private void getScreenInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        logManager.logsForDebugging("debug", "Screen inches : " + screenInches);
    }
    /**
     * Starts from the display metrics, which can leave out system decorations, then overwrites
     * them with the display's real size obtained by reflection. If that reflective call fails for
     * any reason, the metrics values are kept.
     */
    private void setRealDeviceSizeInPixels() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mWidthPixels = metrics.widthPixels;
        mHeightPixels = metrics.heightPixels;
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            mWidthPixels = realSize.x;
            mHeightPixels = realSize.y;
        } catch (Exception ignored) {
        }
    }

    /**
     * Toggles the side drawer from the toolbar menu icon and logs an event only when it opens.
     */
    private void validateDrawer() {
        if (!uiDl_drawer.isDrawerOpen(uiNv_navigation)) {
            mFirebaseAnalytics.logEvent("Side_Menu_Open", null);
            uiDl_drawer.openDrawer(uiNv_navigation);
        } else
            uiDl_drawer.closeDrawer(uiNv_navigation);
    }

    /**
     * Null-checked because fragments can call this before uiInitialize has bound the drawer.
     */
    public void closeDrawer() {
        if (uiDl_drawer != null)
            uiDl_drawer.closeDrawers();
    }

    /**
     * Builds the app-data request from the stored user id, calling code, current language code and
     * device info, then sends it.
     */
    public void callAppData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        jsonObject.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());
        jsonObject.addProperty("requested_language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("device_log", AppHelper.getInstance().getDeviceInfo());

        hitAppData(jsonObject);
    }

    /**
     * Posts the request asynchronously and, on a success status, copies the server data into the
     * shared data store, preferences and visible fragments. Before sending, it reports available
     * memory, using the cached figure when one is present and measuring it otherwise.
     */
    private void hitAppData(JsonObject appDataRequest) {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.requestAppData(appDataRequest);
        logManager.logsForDebugging(TAG, "appDataApi: - Request " + appDataRequest.toString());
        if (!AppHelper.getInstance().availablememory.isEmpty()) {
            appEventAnalytics.checkAvailableMemory(AppHelper.getInstance().availablememory);
        } else {
            appEventAnalytics.checkAvailableMemory(AppHelper.getInstance().getAvailableInternalMemorySize());
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "appDataApi: - Response Code" + response.code());
                JsonObject responseBody = response.body();
                if (responseBody != null)
                    logManager.logsForDebugging(TAG, "appDataApi: - Response " + response.body().toString());
                // Status stays empty when the body is null or has no status field. Such a response
                // then fails the success, remove, downtime and status-code checks and reaches the
                // final failure branch with an empty reason.
                String status = "";
                if (responseBody != null && responseBody.has("status"))
                    status = responseBody.get("status").getAsString();

                if (status.equalsIgnoreCase("success")) {
                    runOnUiThread(() -> {
                        UserAccountConfiguration userAccountConfiguration = new UserAccountConfiguration(HomeActivity.this);
                        userAccountConfiguration.registerUser();
                    });

                    mFirebaseAnalytics.logEvent("App_Data_Success", null);
                    if (responseBody.has("appData")) {
                        JsonObject appData = responseBody.getAsJsonObject("appData");
                        if (appData != null) {
                            // The free-minutes-used dialog appears at most once: the preference is
                            // set before the dialog opens. The event is logged even when the
                            // activity is finishing and no dialog is shown.
                            if (appData.has("isFreeminsUsed") && !AppSharedPrefs.getInstance().getIsfreeMinsUsedShowedOnce()) {
                                boolean isFreeMinsUsed = appData.get("isFreeminsUsed").getAsBoolean();
                                if (isFreeMinsUsed) {
                                    AppSharedPrefs.getInstance().setIsfreeMinsUsedShowedOnce(true);
                                    if (!isFinishing()) {
                                        DialogFreeMinutes dialogFreeMinutes = new DialogFreeMinutes(HomeActivity.this, isFreeMinsUsed);
                                        dialogFreeMinutes.show();
                                    }
                                    mFirebaseAnalytics.logEvent("Free_credits_used_alert_opened", null);
                                }

                            }

                            if (appData.has("calloVoices")) {
                                JsonArray calloVoices = appData.get("calloVoices").getAsJsonArray();
                                if (calloVoices != null && calloVoices.size() > 0) {
                                    // Each voice is added to the shared store, and the visible
                                    // voice list is refreshed after each one. The language-change
                                    // flag is cleared only when at least one voice arrives.
                                    for (int index = 0; index < calloVoices.size(); index++) {
                                        Voices voiceObj = gson.fromJson(calloVoices.get(index).toString(), Voices.class);
                                        justForLaughsData.setVoices(voiceObj);
                                        if (VoiceFragment.getInstance() != null) {
                                            VoiceFragment.getInstance().updateVoiceList();
                                        }
                                        AppHelper.getInstance().isLanguageChange = false;
                                    }
                                }
                            }
                            if (appData.has("calloAmbiences")) {
                                JsonArray calloAmbiences = appData.get("calloAmbiences").getAsJsonArray();
                                if (calloAmbiences != null && calloAmbiences.size() > 0) {
                                    // Same pattern for ambiences: store each one and refresh the
                                    // background list if that fragment exists.
                                    for (int index = 0; index < calloAmbiences.size(); index++) {
                                        Ambiences ambienceObj = gson.fromJson(calloAmbiences.get(index).toString(), Ambiences.class);
                                        justForLaughsData.setAmbiences(ambienceObj);
                                        if (BackgroundFragment.getInstance() != null) {
                                            BackgroundFragment.getInstance().updateBackgroundList();
                                        }
                                    }
                                }
                            }
                            if (appData.has("calloVoiceEmoticons")) {
                                JsonArray calloVoiceEmoticons = appData.get("calloVoiceEmoticons").getAsJsonArray();
                                // Emoticons are only stored; no list is refreshed for them.
                                for (int index = 0; index < calloVoiceEmoticons.size(); index++) {
                                    Emoticon emoticonObj = gson.fromJson(calloVoiceEmoticons.get(index).toString(), Emoticon.class);
                                    justForLaughsData.setEmoticon(emoticonObj);
                                }

                            }
                            if (appData.has("app_configurations")) {
                                JsonObject appConfiguration = appData.get("app_configurations").getAsJsonObject();
                                if (appConfiguration.has("kafkaTopic")) {
                                    String topic = appConfiguration.get("kafkaTopic").getAsString();
                                    AppSharedPrefs.getInstance().setKafkaTopic(topic);
                                }
                                if (appConfiguration.has("analyticsUrl")) {
                                    String url = appConfiguration.get("analyticsUrl").getAsString();
                                    AppSharedPrefs.getInstance().setAnalyticsUrl(url);
                                }
                                // The configuration is round-tripped through the Appconfigurations
                                // model before it is saved, so only fields that model maps survive
                                // in the stored JSON, which onCreate reads on the next launch.
                                Appconfigurations appconfigurations = gson.fromJson(appConfiguration.toString(), Appconfigurations.class);
                                AppSharedPrefs.getInstance().setAppConfiguration(new Gson().toJson(appconfigurations));

                                // Unlike the optional keys around them, these five are read
                                // without a has check, so the configuration object is expected to
                                // carry all of them.
                                AppSharedPrefs.getInstance().setHMPShortCode(appConfiguration.get("hmp_short_code").getAsString());
                                AppSharedPrefs.getInstance().setEchoShortCode(appConfiguration.get("echo_short_code").getAsString());
                                AppSharedPrefs.getInstance().setBgShortCode(appConfiguration.get("bg_short_code").getAsString());

                                AppSharedPrefs.getInstance().setCallingServerIp(appConfiguration.get("calling_server_ip").getAsString());
                                AppSharedPrefs.getInstance().setCallingServerPort(appConfiguration.get("calling_server_port").getAsString());


                                // The pattern list is parsed as a list of strings and saved back
                                // as a JSON array string.
                                if (appConfiguration.has("patternArray")) {
                                    Type type = new TypeToken<ArrayList<String>>() {
                                    }.getType();
                                    ArrayList<String> array = new Gson().fromJson(appConfiguration.get("patternArray").toString(), type);
                                    AppSharedPrefs.getInstance().setPatternArray(new Gson().toJson(array));
                                }


                                // The impulse pack is offered only when showImpulseBuy is true and
                                // the recharge fragment is not on screen; only the first pack in
                                // impulsePack is saved and shown.
                                if ((rechargeBalanceFragment == null || !rechargeBalanceFragment.isVisible()) && appConfiguration.has("showImpulseBuy") && appConfiguration.get("showImpulseBuy").getAsBoolean()) {
                                    if (responseBody.has("impulsePack") && responseBody.get("impulsePack") != null) {
                                        JsonArray impulsePacks = responseBody.get("impulsePack").getAsJsonArray();
                                        if (impulsePacks.size() > 0) {
                                            JsonObject impulsePackObj = impulsePacks.get(0).getAsJsonObject();
                                            logManager.logsForDebugging(TAG, "impulsePackObj: - Response " + impulsePackObj.toString());
                                            Packs packs = gson.fromJson(impulsePackObj.toString(), Packs.class);
                                            AppSharedPrefs.getInstance().setImpulsePack(new Gson().toJson(packs));
                                            openSinglePackScreen();
                                        }
                                    }
                                }

                                // Opens the recharge fragment when the flag is true and it is not
                                // already showing.
                                if (appConfiguration.has("showRechargeBalance")) {
                                    boolean showRecharge = appConfiguration.get("showRechargeBalance").getAsBoolean();
                                    DebugLogManager.getInstance().logsForDebugging(TAG, "showRechargeBalance::" + showRecharge);
                                    if ((rechargeBalanceFragment == null || !rechargeBalanceFragment.isVisible()) && showRecharge) {
                                        openRechargeBalanceScreen();
                                    }
                                }

                                // Only the first free-trial pack is used; its skipAllowed value
                                // must be read before openFreeTrialScreen, which passes it to the
                                // fragment.
                                if (appConfiguration.has("showFreeTrial") && appConfiguration.get("showFreeTrial").getAsBoolean()) {
                                    if (responseBody.has("freeTrial") && responseBody.get("freeTrial") != null) {
                                        JsonArray freeTrial = responseBody.get("freeTrial").getAsJsonArray();
                                        if (freeTrial.size() > 0) {
                                            JsonObject freePackObject = freeTrial.get(0).getAsJsonObject();
                                            skipAllowed = freePackObject.get("skipAllowed").getAsBoolean();
                                            Packs packs = gson.fromJson(freePackObject.toString(), Packs.class);
                                            AppSharedPrefs.getInstance().setFreeTrialPack(new Gson().toJson(packs));
                                            openFreeTrialScreen();
                                        }
                                    }
                                }

                                // Each URL or title below is saved only when present and
                                // non-empty, so an empty value in the response never overwrites a
                                // stored one.
                                if (appConfiguration.has("cashfreeURL") && appConfiguration.get("cashfreeURL").getAsString() != null && !appConfiguration.get("cashfreeURL").getAsString().isEmpty()) {

                                    AppSharedPrefs.getInstance().setCashfreeUrl(appConfiguration.get("cashfreeURL").getAsString());
                                }
                                if (appConfiguration.has("commonPaymentGateway") && appConfiguration.get("commonPaymentGateway").getAsString() != null && !appConfiguration.get("commonPaymentGateway").getAsString().isEmpty()) {

                                    AppSharedPrefs.getInstance().setcommonPaymentGateway(appConfiguration.get("commonPaymentGateway").getAsString());
                                }

                                if (appConfiguration.has("trendingURL") && appConfiguration.get("trendingURL").getAsString() != null && !appConfiguration.get("trendingURL").getAsString().isEmpty()) {
                                    AppSharedPrefs.getInstance().setTrendingUrl(appConfiguration.get("trendingURL").getAsString());
                                }
                                if (appConfiguration.has("trendingtitle") && appConfiguration.get("trendingtitle").getAsString() != null && !appConfiguration.get("trendingtitle").getAsString().isEmpty()) {
                                    AppSharedPrefs.getInstance().setTrendingTitle(appConfiguration.get("trendingtitle").getAsString());
                                    uitv_trendingstitle.setText("Chat");
                                }

                            }

                            if (appData.has("refer_app_messages")) {
                                JsonObject referAppMessages = appData.get("refer_app_messages").getAsJsonObject();
                                ReferAppMessages referAppMessagesObj = gson.fromJson(referAppMessages.toString(), ReferAppMessages.class);
                                AppSharedPrefs.getInstance().setReferAppMessages(new Gson().toJson(referAppMessagesObj));
                            }
                        }
                    }
                } else if (status.equalsIgnoreCase("remove")) {
                    if (responseBody.has("reason")) {
                        String message = responseBody.get("reason").getAsString();
                        if (message != null && !message.isEmpty()) {
                            AppHelper.getInstance().showRemoveDeviceDialog(message, HomeActivity.this);
                        } else {
                            AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), HomeActivity.this);
                        }
                    }
                } else if (responseBody != null && responseBody.has("isDowntime")) {
                    boolean downTime = responseBody.get("isDowntime").getAsBoolean();
                    String message = responseBody.get("message").getAsString();
                    if (downTime) Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                } else if (responseBody != null && responseBody.has("statusCode")) {
                    // A numeric statusCode is handed to ShowInAppMessage, which picks the message
                    // to display.
                    int statusCode = responseBody.get("statusCode").getAsInt();
                    ShowInAppMessage showInAppMessage = new ShowInAppMessage(HomeActivity.this, statusCode, view -> {

                    }, false);
                    showInAppMessage.displayInAppMessage();
                } else {
                    // All remaining responses are reported as app-data failures to the three
                    // analytics sinks, using message or else reason as the failure text.
                    mFirebaseAnalytics.logEvent("App_Data_Failed", null);
                    String failureReason = "";
                    if (responseBody != null) {
                        if (responseBody.has("message"))
                            failureReason = responseBody.get("message").getAsString();
                        else if (responseBody.has("reason"))
                            failureReason = responseBody.get("reason").getAsString();
                    }
                    appEventAnalytics.apiFailure("requestAppData: ", failureReason);
                    tPartyAnalytics.apiFailure("requestAppData: ", failureReason);
                    FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.homeScreen.name(),ElasticEvents.ApiRequestUrl.appdata.name(), failureReason,true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFirebaseAnalytics.logEvent("App_Data_Failed", null);
                appEventAnalytics.apiFailure("requestAppData: ", t.getMessage());
                tPartyAnalytics.apiFailure("requestAppData: ", t.getMessage());
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.homeScreen.name(), ElasticEvents.ApiRequestUrl.appdata.name(), t.getMessage(), true);
            }
        });
    }

    /**
     * Adds the impulse fragment on top of the home container and puts it on the back stack, so
     * Back closes it; the field keeps the instance for removeImpulseFragment.
     */
    private void openSinglePackScreen() {
        impulseFragment = new ImpulseFragment();
        if (!impulseFragment.isAdded()) {
            mFirebaseAnalytics.logEvent("Special_top_up_pack_popup_opens", null);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_homecontainer, impulseFragment).addToBackStack(null).attach(impulseFragment).commitAllowingStateLoss();
        }
    }

    ImpulseFragment impulseFragment;

    /**
     * Removes the stored impulse fragment and pops its back-stack entry so that Back does not land
     * on an empty entry. It does nothing if the fragment was never opened.
     */
    public void removeImpulseFragment() {
        if (impulseFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(impulseFragment);
            fragmentTransaction.commitAllowingStateLoss();
            fm.popBackStack();
        }
    }

    RechargeBalanceFragment rechargeBalanceFragment;

    /**
     * Each call creates a new recharge fragment, stores it in the field that hitAppData checks for
     * visibility, and adds it on the back stack over the home container.
     */
    public void openRechargeBalanceScreen() {
        rechargeBalanceFragment = new RechargeBalanceFragment();
        if (!rechargeBalanceFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_homecontainer, rechargeBalanceFragment).addToBackStack(null).attach(rechargeBalanceFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the last opened recharge fragment and pops one back-stack entry.
     */
    public void removeRechargeFragment() {
        if (rechargeBalanceFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(rechargeBalanceFragment);
            fragmentTransaction.commitAllowingStateLoss();
            fm.popBackStack();
        }
    }

    FreeTrialFragment freeTrialFragment;

    /**
     * Builds the free-trial fragment with the skipAllowed value saved from the app-data response
     * and stacks it like the other overlays; onBackPressed treats it specially while it is
     * visible.
     */
    private void openFreeTrialScreen() {
        freeTrialFragment = new FreeTrialFragment(skipAllowed);
        if (!freeTrialFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_homecontainer, freeTrialFragment).addToBackStack(null).attach(freeTrialFragment).commitAllowingStateLoss();
        }

    }

    /**
     * Removes the free-trial fragment and pops its back-stack entry; it does nothing before one
     * has been opened.
     */
    public void removeFreeTrialFragment() {
        if (freeTrialFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(freeTrialFragment);
            fragmentTransaction.commitAllowingStateLoss();
            fm.popBackStack();
        }
    }

    /**
     * Wires the drawer, toolbar, slider and tab controls. The drawer links share the 1000 ms
     * debounce on mLastClickTime and close the drawer before starting the next screen.
     */
    private void setClickListeners() {
        uiTv_privacypolicy.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            closeDrawer();
            openprivacypolicy_activity();
        });

        uiTv_termcondition.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            closeDrawer();
            opentnc_activity();
        });

        ui_rlRecharge.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            closeDrawer();
            // The plain recharge row opens the recharge screen with isVip false; the VIP row
            // passes true and logs a VIP click first.
            openRechargeScreen(false);
        });
        ui_rlVipPass.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            closeDrawer();
            appEventAnalytics.vipPassClick();
            tPartyAnalytics.vipPassClick();
            openRechargeScreen(true);
        });

        // The first tap on this row shows the onboarding banner and records that it was shown;
        // every later tap goes straight to the chat flow.
        ui_rlPlaywin.setOnClickListener(view -> {
            if (!SharedPrefs.Companion.getInstance(HomeActivity.this).getAiBannerDisplayed()) {
                findViewById(R.id.ai_banner_bg).setVisibility(View.VISIBLE);
                SharedPrefs.Companion.getInstance(HomeActivity.this).setAiBannerDisplayed(true);
            } else {
                moveToLlamaScreen();
            }

        });
        uiToolbarBack.setOnClickListener(view -> validateDrawer());

        // Before the last slide this advances the pager by one with smooth scrolling. On the last
        // slide it hides the banner and opens the chat flow.
        nextButton.setOnClickListener(v -> {
            if (onLastPage) {
                findViewById(R.id.ai_banner_bg).setVisibility(View.GONE);
                moveToLlamaScreen();
            } else {
                int nextItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextItem, true);
            }
        });

        contactusLayout.setOnClickListener(v -> {
            closeDrawer();
            startActivity(new Intent(HomeActivity.this, ContactUsActivity.class));
        });
        // The two tabs are mutually exclusive: each sets its own selected state, clears the
        // other's, and loads a new fragment instance.
        uiBtn_voiceFragment.setOnClickListener(view -> {
            uiBtn_voiceFragment.setSelected(true);
            uiBtn_backgroundFragment.setSelected(false);
            loadFragment(new VoiceFragment());
            mFirebaseAnalytics.logEvent("Voice_Tab_selected", null);
        });
        uiBtn_backgroundFragment.setOnClickListener(view -> {
            uiBtn_voiceFragment.setSelected(false);
            uiBtn_backgroundFragment.setSelected(true);
            loadFragment(new BackgroundFragment());
            mFirebaseAnalytics.logEvent("Background_Tab_selected", null);
        });
    }

    /**
     * Debounced entry to the chat screen: it closes the drawer, logs the click to both analytics
     * sinks, and opens the chat only when the internet is on, otherwise showing a toast.
     */
    private void moveToLlamaScreen() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        closeDrawer();
        appEventAnalytics.gamesClick();
        tPartyAnalytics.gamesClick();
        if (AppHelper.getInstance().isInternetOn())
            openChatScreen();
        else
            Toast.makeText(HomeActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes any open sound-test panel before leaving, then starts the recharge screen with the
     * VIP flag as an extra.
     */
    public void openRechargeScreen(boolean isVip) {
        closeBottomPopupifopened();
        Intent rechargeActIntent = new Intent(HomeActivity.this, RechargeActivity.class);
        rechargeActIntent.putExtra("isVip", isVip);
        startActivity(rechargeActIntent);
    }

    /**
     * Closes the bottom test panel of the voice list when a voice is selected; otherwise it closes
     * the background list's panel when a background sound is selected. Only one panel is closed,
     * with the voice taking priority.
     */
    public void closeBottomPopupifopened() {
        if (VoiceFragment.getInstance() != null && AppHelper.getInstance().selectedVoice != null) {
            VoiceFragment.getInstance().closeBottomSoundTestView();
            logManager.logsForDebugging(TAG, "onStop::");
        } else if (BackgroundFragment.getInstance() != null && AppHelper.getInstance().selectedbgsound != null) {
            BackgroundFragment.getInstance().closeBottomSoundTestView();
            logManager.logsForDebugging(TAG, "onStop::");
        }
    }

    /**
     * Logs the chat-button event and starts the chat activity after closing any sound-test panel.
     */
    public void openChatScreen() {
        closeBottomPopupifopened();
        ElasticAnalyticsSendLogs.Companion.getInstance().sendEventsToElasticLlama(true, AnalyticsEngine.Screens.homeScreen.name(), AnalyticsEngine.ActionsKey.chatButtonPressed.name(), 0, "", "", "", "", "", "", "", "", "", "", "", "", "");
        startActivity(new Intent(HomeActivity.this, MainActivity.class));
    }

    /**
     * Registers the user again whenever a calling code is stored, then fills the header number. A
     * registered user sees the normalized number, or else the calling code and msisdn joined by a
     * dash (code "91" and msisdn "12345" show as "91-12345"). Either form needs a non-empty
     * calling code, or the text stays empty. Any other user state shows the guest label.
     */
    private void setNavigationHeader() {
        String callingCode = AppSharedPrefs.getInstance().getCallingCode();
        if (callingCode != null && !AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("")) {
            UserAccountConfiguration userAccountConfiguration = new UserAccountConfiguration(HomeActivity.this);
            userAccountConfiguration.registerUser();
        }

        if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.REGISTERED)) {
            uiTv_navheaderuserno.setVisibility(View.VISIBLE);
            String userNum = "";
            if (!AppSharedPrefs.getInstance().getNormalizedNum().isEmpty()) {
                if (AppSharedPrefs.getInstance().getCallingCode() != null && !AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("")) {
                    userNum = AppSharedPrefs.getInstance().getNormalizedNum();
                }
            } else if (!AppSharedPrefs.getInstance().getUserMsisdn().isEmpty()) {
                if (AppSharedPrefs.getInstance().getCallingCode() != null && !AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase(""))
                    userNum = AppSharedPrefs.getInstance().getCallingCode() + "-" + AppSharedPrefs.getInstance().getUserMsisdn();
            }
            uiTv_navheaderuserno.setText(userNum);
        } else {
            uiTv_navheaderuserno.setVisibility(View.VISIBLE);
            uiTv_navheaderuserno.setText(R.string.guest);
        }


    }


    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, and the calling core is stopped
        // when this screen is destroyed.
        super.onDestroy();

        unregisterBroadcastReceiver();
        // The Firebase instance is fetched again through the shared context before the exit event
        // is logged.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("App_Exit", null);

        LinphoneApplication.Companion.getCoreContext().stopCore();
    }

    ArrayList<String> permissionsList;
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * These three permissions are needed before the contact screen can open; the has*Permission
     * checks cover the same three.
     */
    String[] permissionsStr = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE};
    /**
     * Counts permissions found permanently denied in the latest permission result; it is reset at
     * the start of each result.
     */
    int permissionsCount = 0;
    private static final int CODE_SETTINGS_PERMISSION = 332;
    ActivityResultLauncher<String[]> permissionsLauncher;

    /**
     * Builds the four drawer entries in a fixed order (about, FAQ, invite friends, language) with
     * their icons and binds them to the drawer list through NavigationDrawerAdapter.
     */
    public void checkNavigationDrawerItems() {
        ArrayList<DrawerItem> menuItems = new ArrayList<>();
        String about = getResources().getString(R.string.aboutus);
        menuItems.add(new DrawerItem(about, R.drawable.aboutus_menu_icon));
        String faq = getResources().getString(R.string.faq);
        menuItems.add(new DrawerItem(faq, R.drawable.help_faq_menu_icon));
        String share = getResources().getString(R.string.invite_friends);
        menuItems.add(new DrawerItem(share, R.drawable.share_menu_icon));
        String language = getResources().getString(R.string.select_lang);
        menuItems.add(new DrawerItem(language, R.drawable.language_menu_icon));


        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(HomeActivity.this, R.layout.layout_navdraweritems, menuItems);
        mNavList.setAdapter(adapter);
    }

    /**
     * Shares the invite text as plain text through the system chooser.
     */
    public void shareAppLink() {
        String appLink = getResources().getString(R.string.share_app_message);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, HomeActivity.this.getResources().getString(R.string.share_chooser_text)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs any fragment transactions that are still queued (they are committed asynchronously)
        // before the activity pauses.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Makes both tab buttons unclickable together; enableTabCLick restores both.
     */
    public void disableTabCLick() {
        uiBtn_backgroundFragment.setClickable(false);
        uiBtn_voiceFragment.setClickable(false);
    }

    public void enableTabCLick() {
        uiBtn_backgroundFragment.setClickable(true);
        uiBtn_voiceFragment.setClickable(true);
    }

    /**
     * Refreshes the voice list if a VoiceFragment instance already exists.
     */
    private void initData() {
        if (VoiceFragment.getInstance() != null) {
            VoiceFragment.getInstance().updateVoiceList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        logManager.logsForDebugging(TAG, "onStart()");

        boolean isNewUser = AppSharedPrefs.getInstance().getIsNewUser();

        // The gift-minutes dialog appears only on the first start with a non-empty gift-minutes
        // value; clearing isFirstTime afterwards keeps it from showing again. An exception from
        // the analytics call is printed and does not stop the rest.
        if (AppSharedPrefs.getInstance().getIsFirstTime() && !AppSharedPrefs.getInstance().getGiftMinutes().isEmpty()) {

            DialogFreeMinutes dialogFreeMinutes = new DialogFreeMinutes(this, false);
            dialogFreeMinutes.show();
            try {
                mFirebaseAnalyticsSendLogs.sendEventstoElastic(true, ElasticEvents.Screens.homeScreen.name(),
                        ElasticEvents.ActionsKey.freeCreditsReceived.name(), 0, "", "", "", "", "", "",
                        "", "", AppSharedPrefs.getInstance().getUserMsisdn(), "", "", "", isNewUser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mFirebaseAnalytics.logEvent("Free_credits_alert_opened", null);
            AppSharedPrefs.getInstance().setIsFirstTime(false);
        }

        //to manage case of language change
        if (AppHelper.getInstance().isLanguageChange) {
            if (AppHelper.getInstance().isInternetOn()) {
                callAppData();
            }
            if (AppHelper.isLoginLater) {
                setNavigationHeader();
                AppHelper.isLoginLater = false;
            }
            updateLanguage();
        } else {
            if (AppHelper.isLoginLater) {
                setNavigationHeader();
                callAppData();
                AppHelper.isLoginLater = false;
            }
        }
        // onCreate has already logged the open event when it ran just before this start, so this
        // logs it only when the user comes back to the screen.
        if (!onCreateCalled) {
            mFirebaseAnalytics.logEvent("Home_Screen_Opened", null);
        }

    }


    /**
     * Shows the shared progress dialog; dismiss hides it. Both do nothing when the dialog was
     * never created.
     */
    public void showProgressDialog() {
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    public void dismiss() {
        if (progressDialogCustom != null) {
            progressDialogCustom.dismiss();
        }

    }

    @Override
    public void onUpdatePagerAtPos(int i) {
        logManager.logsForDebugging(TAG, "onUpdatePagerAtPos :::::" + i);

    }

    /**
     * Builds the call-error report from the user id, the given message and the calling code;
     * callError passes the failing call's id as the message.
     */
    private void submitCallError(String message) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", AppSharedPrefs.getInstance().getUserId());
        jsonObject.addProperty("message", message);
        jsonObject.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());

        hitSubmitCallErrorApi(jsonObject);
    }

    /**
     * Sends the call-error report in the background. A response is ignored, and only a transport
     * failure is logged to analytics.
     */
    private void hitSubmitCallErrorApi(JsonObject callErrorRequest) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.submitCallError(callErrorRequest);
        logManager.logsForDebugging(TAG, "submitCallErrorApi: - Request " + callErrorRequest.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                appEventAnalytics.apiFailure("submitCallErrorApi: ", t.getMessage());
            }
        });
    }


    /**
     * Cancels any running invite timer first, so only one can run, then schedules a single
     * stopEcho after 30000 ms. That stopEcho runs on the Timer's own thread, not the UI thread.
     */
    private void startInviteTimer() {
        logManager.logsForDebugging(TAG, "start invite timer");
        stopInviteTimer();
        inviteTimer = new Timer();
        inviteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logManager.logsForDebugging(TAG, "invite timer expired");
                stopEcho();
            }
        }, 30000);
    }

    /**
     * Marks echo as off and tears the call down. It is reached from the invite timeout, from
     * pause, end, error and release callbacks, and from callers outside this class.
     */
    public void stopEcho() {
        logManager.logsForDebugging(TAG, "stopEcho()-STOPPED");
        AppHelper.getInstance().setEcho(false);
        disconnectCall();
    }

    /**
     * Cancels the pending timeout before stopping the echo through CheckAppStatus, so a stale
     * timer cannot fire after the call is already gone.
     */
    public void disconnectCall() {
        stopInviteTimer();
        CheckAppStatus.stopEcho();
    }

    /**
     * Safe to call repeatedly: the timer is cancelled and cleared only when one exists.
     */
    public void stopInviteTimer() {
        logManager.logsForDebugging(TAG, "stopInviteTimer()");
        if (inviteTimer != null) {
            inviteTimer.cancel();
            inviteTimer = null;
        }
    }

    /**
     * Opens the contact screen only when a voice or a background sound is selected, hiding that
     * list's bottom view first; the voice is checked first. With neither selected nothing happens,
     * and exceptions are printed.
     */
    public void openContactScreen() {
        try {
            if (AppHelper.getInstance().selectedVoice != null) {
                if (VoiceFragment.getInstance() != null) {
                    VoiceFragment.getInstance().setBottomVisiblityGone();
                }
                Intent contactIntent = new Intent(HomeActivity.this, ContactActivity.class);
                startActivity(contactIntent);

            } else if (AppHelper.getInstance().selectedbgsound != null) {
                if (BackgroundFragment.getInstance() != null) {
                    BackgroundFragment.getInstance().setBottomVisiblityGone();
                }
                Intent contactIntent = new Intent(HomeActivity.this, ContactActivity.class);
                startActivity(contactIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the list into an array and launches the multi-permission request. For an empty list
     * it skips the dialog and either opens the contact screen, when all three permissions are
     * held, or shows the settings snackbar.
     */
    private void askForPermissions(ArrayList<String> permissionsList) {
        String[] newPermissionStr = new String[permissionsList.size()];
        for (int i = 0; i < newPermissionStr.length; i++) {
            newPermissionStr[i] = permissionsList.get(i);
        }
        if (newPermissionStr.length > 0) {
            permissionsLauncher.launch(newPermissionStr);
        } else {
            if (hasCallPhoneStatePermission() && hasMicPermission() && hasContactsPermission()) {
                readContacts();
                openContactScreen();
            } else {
                openSnackbar();
            }

        }

    }

    /**
     * Each of these three checks returns whether one permission is granted and logs the result.
     */
    private boolean hasCallPhoneStatePermission() {
        boolean canCallPhone;
        canCallPhone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "CALL_PHONE::" + canCallPhone);
        return canCallPhone;
    }

    private boolean hasContactsPermission() {
        boolean canReadContacts;
        canReadContacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "canReadContacts::" + canReadContacts);
        return canReadContacts;
    }

    private boolean hasMicPermission() {
        boolean canRecordAudio;
        canRecordAudio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        logManager.logsForDebugging(TAG, "hasMicPermission canRecordAudio::" + canRecordAudio);
        return canRecordAudio;
    }

    /**
     * Loads contacts on a background thread, and only when the contact cache is still empty, so
     * repeated calls do not read the contact list again.
     */
    private void readContacts() {
        AsyncTask.execute(() -> {
            logManager.logsForDebugging(TAG, "Read contact from home");
            if (ContactManager.getInstance().getAllContact().size() == 0) {
                ContactManager.getInstance().readContacts();
            }
        });
    }

    /**
     * Entry point for fragments: it asks for whatever is left in permissionsList, which starts as
     * the three needed permissions and is narrowed by each result callback.
     */
    public void checkandrequestPermissions() {
        askForPermissions(permissionsList);
    }

    /**
     * Shows a snackbar that stays until dismissed; its action opens this app's details page in
     * system settings, without history or a recents entry, so the user can grant the permanently
     * denied permissions there.
     */
    private void openSnackbar() {
        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(HomeActivity.this.getResources().getColor(R.color.colorWhite))
                .setAction(getResources().getString(R.string.enable), v -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                }).show();

    }

    private void opentnc_activity() {
        startActivity(new Intent(HomeActivity.this, TncwebActivity.class));
    }

    private void openprivacypolicy_activity() {
        startActivity(new Intent(HomeActivity.this, PrivacyPolicyWebActivity.class));
    }

    /**
     * While the free-trial fragment is visible, Back closes this activity and those below it in
     * the task that share its affinity, instead of popping the overlay.
     */
    @Override
    public void onBackPressed() {
        if (freeTrialFragment == null || !freeTrialFragment.isVisible()) {
            super.onBackPressed();
        } else
            finishAffinity();
    }

    /**
     * Returns whether the given permission is granted for the given context.
     */
    private boolean hasPermission(Context context, String permissionStr) {
        if (ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void callConnected(String connectedCallId) {
        stopInviteTimer();
        if (VoiceFragment.getInstance() != null) {
            VoiceFragment.getInstance().changeEchoState(false);
        }
        LinphoneApplication.Companion.isSpeakerOn(false);

        AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
        boolean isNewUser = false;

        if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserEcho()) {
            isNewUser = true;
            appSharedPrefs.setNewUserEcho(false);
        }

        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(true, ElasticEvents.Screens.homeScreen.name(),
                    ElasticEvents.ActionsKey.echoConnected.name(), 0, "", AppHelper.getInstance().selectedVoice.getCode(),
                    "", "", "", "", "", appSharedPrefs.getUserType(),
                    "", "", "", "", isNewUser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callResuming(String resumingCallId) {
        LinphoneApplication.Companion.isSpeakerOn(true);
    }

    @Override
    public void callOutgoingEarlyMedia(String outgoingEarlyCallId) {

    }

    @Override
    public void callOutgoingRinging(String outgoingRingingCallId) {

    }

    @Override
    public void callOutgoingInit(String outgoingCallId) {
        startInviteTimer();
    }

    @Override
    public void callIdle(String idleCallId, int statusCode) {

    }

    @Override
    public void callPausing(String pausingCallId) {
        stopEcho();
    }

    @Override
    public void callPaused(String pausedCallId) {
        stopEcho();
    }

    @Override
    public void onMessageReceived(String incomingMsg) {

    }

    @Override
    public void callStreamsRunning(String streamsRunningCallId) {
        LinphoneApplication.Companion.isSpeakerOn(true);
    }

    /**
     * Increments the stored count of home showcases, then shows a guide bubble pointing at the
     * chat row with the bundled Montserrat fonts; tapping outside dismisses it. Tapping the target
     * goes through the same debounce, analytics and internet check as moveToLlamaScreen.
     */
    private void openChatToolTip() {
        SharedPrefs sharedPrefs = SharedPrefs.Companion.getInstance(HomeActivity.this);
        sharedPrefs.setShowcaseDisplayedHome(sharedPrefs.getShowcaseDisplayedHome() + 1);

        Typeface font = Typeface.createFromAsset(HomeActivity.this.getAssets(), "montserrat_regular.ttf");
        Typeface fontTitle = Typeface.createFromAsset(HomeActivity.this.getAssets(), "montserrat_semibold.ttf");
        GuideView mGuideView = new GuideView.Builder(this)
                .setTitle("Meet your Virtual Friend")
                .setContentText("Tap here to Talk to your Virtual Friend.")
                .setGravity(Gravity.center)
                .setContentTypeFace(font)
                .setTitleTypeFace(fontTitle)
                .setDismissType(DismissType.outside)
                .setTargetView(ui_rlPlaywin)
                .setGuideListener(view -> {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    closeDrawer();
                    appEventAnalytics.gamesClick();
                    tPartyAnalytics.gamesClick();
                    if (AppHelper.getInstance().isInternetOn())
                        openChatScreen();
                    else
                        Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }).setPointerType(PointerType.arrow)
                .build();
        mGuideView.show();
    }

    /**
     * Binds the slider to the three image and caption pairs and links the dot indicator. The page
     * callback decides the next button's label and onLastPage.
     */
    void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        WormDotsIndicator dotsIndicator = findViewById(R.id.dotsIndicator);
        ImageSliderAdapter adapter = new ImageSliderAdapter(this, images, text);
        viewPager.setAdapter(adapter);
        dotsIndicator.setViewPager2(viewPager);

        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 3000);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The last index is the item count minus one; with 3 slides, position 2 shows the
                // try-now label and sets onLastPage, and positions 0 and 1 show next.
                int lastPosition = Objects.requireNonNull(viewPager.getAdapter()).getItemCount();
                AppCompatTextView nextButtonText = findViewById(R.id.next_button_text);
                AppCompatImageView nextArrow = findViewById(R.id.next_arrow);
                if (position == lastPosition - 1) {
                    nextButtonText.setText(getString(R.string.try_now));
                    onLastPage = true;
                } else {
                    nextButtonText.setText(getString(R.string.next));
                    nextButtonText.setTextColor(Color.WHITE);
                    onLastPage = false;

                }
            }
        });
    }

    @Override
    public void callEnd(String endedCallId, int statusCode) {
        logManager.logsForDebugging(TAG, "finishing call : callocallend");
        stopEcho();
        runOnUiThread(() -> {
            if (VoiceFragment.getInstance() != null) {
                VoiceFragment.getInstance().resetBottomTestView();
            }
        });
    }

    @Override
    public void callError(String errorCallId, int statusCode) {
        logManager.logsForDebugging(TAG, "finishing call : callocallerror");
        logManager.logsForDebugging(TAG, "finishing call : error -> " + errorCallId + " ,statusCode -> " + statusCode);

        mFirebaseAnalytics.logEvent("Call_error", null);
        // A sound picked after the test started leaves no voice selected.
        ElasticAnalyticsSendLogs.Companion.getInstance().sendEventsToElasticLlama(true, AnalyticsEngine.Screens.homeScreen.name(), AnalyticsEngine.ActionsKey.callError.name(), statusCode, errorCallId, AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getCode() : "", "", "", "", "", "", "", "", "", "", "", "");
        submitCallError(errorCallId);
        stopEcho();
        if (VoiceFragment.getInstance() != null) {
            VoiceFragment.getInstance().resetBottomTestView();
        }
        // map the SIP response code to an in-app message id
        if (statusCode == 603) {
            ShowInAppMessage showInAppMessage = new ShowInAppMessage(HomeActivity.this, 12, view -> {
            }, false);
            showInAppMessage.displayInAppMessage();
        } else if (statusCode == 480) {
            ShowInAppMessage showInAppMessage = new ShowInAppMessage(HomeActivity.this, 10, view -> {
            }, false);
            showInAppMessage.displayInAppMessage();
        } else if (statusCode == 420) {
            ShowInAppMessage showInAppMessage = new ShowInAppMessage(HomeActivity.this, 7, view -> {
            }, false);
            showInAppMessage.displayInAppMessage();
        } else if (statusCode == 503) {
            ShowInAppMessage showInAppMessage = new ShowInAppMessage(HomeActivity.this, 2, view -> {
            }, false);
            showInAppMessage.displayInAppMessage();
        } else if (statusCode == 500) {
            ShowInAppMessage showInAppMessage = new ShowInAppMessage(HomeActivity.this, 12, view -> {

            }, false);
            showInAppMessage.displayInAppMessage();
        }

        boolean isNewUser = false;

        if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserEcho()) {
            isNewUser = true;
            appSharedPrefs.setNewUserEcho(false);
        }
        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(true, ElasticEvents.Screens.homeScreen.name(),
                    ElasticEvents.ActionsKey.echoFailed.name(), statusCode, errorCallId, AppHelper.getInstance().selectedVoice != null ? AppHelper.getInstance().selectedVoice.getCode() : "",
                    "", "", "", "", "", "",
                    "", "", "", "", isNewUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callReleased(String releasedCallId, int statusCode) {
        HomeActivity.getInstance().stopEcho();
    }

    /**
     * Shows a long snackbar with a Settings action that opens this app's details page.
     */
    private void showPermissionDeniedSnackbar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("Settings", view -> openAppSettings())
                .show();
    }

    /**
     * Opens the system settings page for this package, built with Uri.fromParts.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logManager.logsForDebugging(TAG, "onNewIntent");

    }

    /**
     * Returns the activity last set in onCreate, or null before any has been created.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    private void setInstance(HomeActivity homeActivity) {
        instance = homeActivity;
    }

    /**
     * The slider pager, bound in setupViewPager and read by the next button and the page callback.
     */
    private ViewPager2 viewPager;
}
