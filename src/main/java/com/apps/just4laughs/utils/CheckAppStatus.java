/*
 * Serves as the Hilt application class. At process start it registers itself as the app-wide
 * context, creates a random session id, starts Facebook, Firebase and the app's two analytics
 * trackers, and prepares the LinphoneApplication config. It also observes the process lifecycle.
 * When the whole app moves to the background or foreground, it tells both trackers and flips the
 * visibility flags read by HandleNotifications and MyFirebaseMessagingService. Static helpers
 * start and end a call through LinphoneApplication.
 */
package com.apps.just4laughs.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.fcm.MyFirebaseMessagingService;
import com.bng.linphoneupdated.LinphoneApplication;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.hilt.android.HiltAndroidApp;

import java.util.UUID;

/**
 * installs a listener to monitor whether the app is in background or
 * foreground.
 */
@HiltAndroidApp
public class CheckAppStatus extends Hilt_CheckAppStatus implements LifecycleObserver {

    private final String TAG = "CheckAppStatus::";

    /**
     * Static so any class can read it without the application object. It is replaced whenever
     * generateSessionId runs, which onCreate does once per process start.
     */
    public static String sessionId;

    public String generateSessionId() {
        DebugLogManager.getInstance().logsForDebugging(TAG, "generateSessionId-session id is not null");
        sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    AppEventAnalytics appEventAnalytics;
    TPartyAnalytics tPartyAnalytics;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first because later steps, including the Firebase and Linphone setup below,
        // take their context from MyAppContext.getInstance().
        MyAppContext.setInstance("CheckAppStatus", this);
        generateSessionId();
        // ProcessLifecycleOwner reports on the app as a whole: ON_START fires when the first
        // activity starts and ON_STOP after the last one stops, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        AppHelper.getInstance().getGAID();
        DebugLogManager.getInstance().logsForDebugging(TAG,AppHelper.getInstance().getDeviceId());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        LinphoneApplication.Companion.createConfig(MyAppContext.getInstance());
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        appEventAnalytics.sendAllCacheLogs();
        appEventAnalytics.start();
        tPartyAnalytics.start();
        DebugLogManager.getInstance().logsForDebugging(TAG,AppSharedPrefs.getInstance().getGaid());
    }

    /**
     * Tells both trackers first, then clears the foreground flags that other classes read to learn
     * whether the app is visible.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {

        tPartyAnalytics.enterBackground();
        appEventAnalytics.enterBackground();
        HandleNotifications.getInstance().appIsBackground = true;
        MyFirebaseMessagingService.appInForeground = false;

        DebugLogManager.getInstance().logsForDebugging(TAG, "onAppBackgrounded");
    }

    /**
     * Mirror of onAppBackgrounded: trackers are told first, then both flags are set back to
     * foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        tPartyAnalytics.enterForeground();
        appEventAnalytics.enterForeground();
        HandleNotifications.getInstance().appIsBackground = false;
        if(MyAppContext.getInstance() instanceof HomeActivity && MyAppContext.getInstance() instanceof ContactActivity)
        {
            DebugLogManager.getInstance().logsForDebugging(TAG, "Linphone Service is ready");
        }
        MyFirebaseMessagingService.appInForeground = true;
        DebugLogManager.getInstance().logsForDebugging(TAG, "onAppForegrounded");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Static, so callers need no application instance. It hangs up through LinphoneApplication's
     * core context.
     */
    public static void stopEcho(){

        LinphoneApplication.Companion.getCoreContext().hangUp();

    }

    /**
     * Passes echoValue as the call target, together with a fixed second argument of 2.
     */
    public static void startEcho(String echoValue){

        LinphoneApplication.Companion.startCall(echoValue, 2);

    }
}
