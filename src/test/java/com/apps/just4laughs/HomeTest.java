/*
 * Tests Home against a StubServer. It covers voices and background sounds loaded from the server,
 * the sound test as an echo call through the Linphone CoreContext, picking a voice, and the
 * free-minutes flow once the balance reaches zero. setUp registers a user with direct ApiClient
 * calls and writes the prefs and AppHelper state that sign-in leaves, so each HomeActivity starts
 * as registered. openHome, nextStarted and idleFor are static so HomeDrawerTest can use them, and
 * time is moved by advancing the main looper.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.dialogs.DialogFreeMinutes;
import com.apps.just4laughs.fragment.FreeTrialFragment;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.bng.linphoneupdated.LinphoneApplication;
import com.bng.linphoneupdated.core.CoreContext;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** Job 5: Home's voices and sounds from the server, the sound test, picking a voice, the server's flags. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * userId is kept so the billing test can wait on this user's balance.
     */
    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        userId = registerUser(server, "9000000501");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // AppHelper is a singleton, so a voice, sound or language change from an earlier test is
        // cleared first.
        AppHelper.getInstance().isLanguageChange = false;
        AppHelper.getInstance().selectedVoice = null;
        AppHelper.getInstance().selectedbgsound = null;
    }

    /**
     * Registers a number through the server's flow (appInit, getOTP, accountInit with the OTP it
     * sent) and stores the user as OtpActivity does after accountInit. Returns the user id.
     */
    static String registerUser(StubServer server, String number) throws Exception {
        // Calls go straight through the app's Retrofit client with execute(), synchronously and
        // without any screen.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        JsonObject init = new JsonObject();
        // appInit always goes out with the same mcc, mnc and calling code.
        init.addProperty("mcc", "404");
        init.addProperty("mnc", "10");
        init.addProperty("calling_code", "91");
        api.appInit(init).execute();
        // The server receives the number Base64-encoded by the app's helper.
        String msisdn = AppHelper.getInstance().convertStringtoBase64(number);
        JsonObject otp = new JsonObject();
        otp.addProperty("msisdn", msisdn);
        otp.addProperty("cc_code", "91");
        otp.addProperty("otpVendor", "sms");
        otp.addProperty("resendOtp", false);
        JsonObject reply = api.getOtp(otp).execute().body();
        // If getOtp's reply already has a userId, accountInit is skipped. Otherwise accountInit
        // finishes registration with the OTP the server recorded.
        if (!reply.has("userId")) {
            JsonObject account = new JsonObject();
            account.addProperty("msisdn", msisdn);
            account.addProperty("calling_code", "91");
            account.addProperty("otpVendor", "sms");
            account.addProperty("otp", server.lastOtp(number));
            reply = api.accountInit(account).execute().body();
        }
        String id = reply.get("userId").getAsString();
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        prefs.setUserId(id);
        prefs.setCallingCode("91");
        prefs.setUserMsisdn(number);
        prefs.setNormalizedNum("91" + number);
        prefs.setIsNewUser(false);
        // Stored as the JSON text of app_configurations; a reply without appData throws here.
        prefs.setAppConfiguration(reply.getAsJsonObject("appData").get("app_configurations").toString());
        AppHelper.getInstance().setUserState(AppHelper.User_State.REGISTERED);
        // Gives the user a balance of 5, which the free-minutes test uses up.
        server.setBalance(id, 5);
        return id;
    }

    /** Home opened, with the server's voices shown. */
    static HomeActivity openHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.voice_viewpager);
        // More than one page plus a laid-out test button show the server's voices are in the
        // pager.
        StandIn.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1
                && pager.findViewById(R.id.voice_testll) != null);
        return home;
    }

    /** The next screen the activity started (skipping intents without a component, e.g. system prompts). */
    static Intent nextStarted(android.app.Activity activity) {
        Intent intent;
        // Pops intents until one has a component or is a chooser. Others are dropped, and null
        // means the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && !Intent.ACTION_CHOOSER.equals(intent.getAction()));
        return intent;
    }

    static void idleFor(int seconds) {
        // Advances the main looper's clock by whole seconds, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void registeredUserSeesServerVoicesAndSounds() throws Exception {
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.voice_viewpager);
        // 4 voice pages and 3 sounds are what this server gives.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Robot", ((TextView) pager.findViewById(R.id.adapter_voiceName)).getText().toString());

        home.findViewById(R.id.activity_homebtn_backgroundFragment).performClick();
        idleFor(1);
        RecyclerView sounds = home.findViewById(R.id.background_recycler);
        StandIn.waitFor(() -> sounds.getAdapter().getItemCount() > 1);
        assertEquals(3, sounds.getAdapter().getItemCount());
    }

    @Test
    public void soundTestRunsItsCallStates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.voice_viewpager);
        View bottom = home.findViewById(R.id.voice_bottom_testview);
        TextView state = home.findViewById(R.id.voice_test_state);

        // Starting the test shows the bottom panel and the connecting text at once, before any
        // looper time passes.
        pager.findViewById(R.id.voice_testll).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(home.getString(R.string.echo_connecting), state.getText().toString());
        CoreContext core = LinphoneApplication.Companion.getCoreContext();
        // The call goes to a SIP address on loopback at the stub server's port.
        assertEquals("sip:5121@127.0.0.1:" + server.port(), core.getLastAddress());

        // Two seconds of looper time take the call to CONNECTED.
        idleFor(2);
        assertEquals(CoreContext.State.CONNECTED, core.getState());
        assertEquals(home.getString(R.string.echo_connected), state.getText().toString());

        // Stopping ends the call, hides the panel and makes the sounds tab clickable again.
        home.findViewById(R.id.voice_test_stop).performClick();
        idleFor(1);
        assertEquals(CoreContext.State.ENDED, core.getState());
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue(home.findViewById(R.id.activity_homebtn_backgroundFragment).isClickable());
    }

    @Test
    public void soundTestFailingAfterASoundWasPickedShowsItsMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.voice_viewpager);
        pager.findViewById(R.id.voice_testll).performClick();
        // the voice's call button while the test runs: contacts open, and back on Home a sound is picked
        pager.findViewById(R.id.voice_call_ll).performClick();
        idleFor(1);
        home.findViewById(R.id.activity_homebtn_backgroundFragment).performClick();
        idleFor(1);
        RecyclerView sounds = home.findViewById(R.id.background_recycler);
        StandIn.waitFor(() -> sounds.getChildCount() > 0);
        // Picks the first sound while the test call is still running.
        sounds.getChildAt(0).performClick();

        // Makes the core report remote error 480. Home's text for it is then read from the latest
        // dialog's message view.
        LinphoneApplication.Companion.getCoreContext().remoteError(480, "Temporarily Unavailable");
        idleFor(1);
        assertEquals(home.getString(R.string.calling_480_incorrect_num), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pickingAVoiceOpensContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE);
        HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.voice_viewpager);

        // The first voice shown is stored as selectedVoice, and Contacts opens.
        pager.findViewById(R.id.voice_call_ll).performClick();
        idleFor(1);
        assertEquals(ContactActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("Robot", AppHelper.getInstance().selectedVoice.getName());
    }

    @Test
    public void usedUpFreeMinutesBringDialogAndFreeTrial() throws Exception {
        // the 5 free minutes go on a sound test (an echo call), which the calling server bills
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity first = openHome();
        ((ViewPager) first.findViewById(R.id.voice_viewpager)).findViewById(R.id.voice_testll).performClick();
        // 300 seconds of looper time keep the echo call up long enough to spend the whole balance.
        idleFor(5 * 60);
        first.findViewById(R.id.voice_test_stop).performClick();
        // The server bills after the call ends, so the test waits for the balance to read 0.
        StandIn.waitFor(() -> server.balance(userId) == 0);

        // A new Home, so its startup sees the empty balance.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both the dialog and the FreeTrialFragment in Home's container must be present.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogFreeMinutes
                && home.getSupportFragmentManager().findFragmentById(R.id.activity_homecontainer) instanceof FreeTrialFragment);

        DialogFreeMinutes dialog = (DialogFreeMinutes) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.oh_no),
                ((TextView) dialog.findViewById(R.id.dialog_freemins_tvtitle)).getText().toString());
        idleFor(1);
        assertEquals("Free Trial", ((TextView) home.findViewById(R.id.free_trial_title)).getText().toString());

        // the server allows skipping: skip takes the overlay away
        home.findViewById(R.id.free_trial_skip).performClick();
        idleFor(1);
        // After skip, Home's container holds no fragment.
        assertEquals(null, home.getSupportFragmentManager().findFragmentById(R.id.activity_homecontainer));
    }
}
