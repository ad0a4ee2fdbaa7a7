package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.IntroActivity;
import com.apps.just4laughs.activities.SplashActivity;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/** Job 1: the launcher screen routes by the stored user state and asks the server for the base URL. */
@RunWith(RobolectricTestRunner.class)
public class EntryStartTest {

    /** Starts the app from its launcher as a device does and returns the screen it opens next. */
    private static Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToIntro() throws Exception {
        StandIn.server();
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registeredUserGoesHome() throws Exception {
        StandIn.server();
        AppHelper.getInstance().setUserState(AppHelper.User_State.REGISTERED);
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void splashStoresTheBaseUrlTheServerGives() throws Exception {
        StubServer server = StandIn.server();
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        // the same server under another name, so the stored address shows where it came from
        prefs.setApiBaseUrl("http://localhost:" + server.port() + "/");
        assertFalse(prefs.getApiBaseUrlReceived());

        launch();
        StandIn.waitFor(prefs::getApiBaseUrlReceived);
        assertEquals(server.baseUrl(), prefs.getApiBaseUrl());
    }
}
