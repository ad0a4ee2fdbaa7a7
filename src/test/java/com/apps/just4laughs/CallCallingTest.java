/*
 * Drives a dialled call end to end under Robolectric. Each test first runs the intro screen
 * against the test server until a user id and at least two voices exist. It then dials a number on
 * the contacts keypad and builds the calling screen from the intent that screen starts. The SIP
 * core context is polled for its state while the main looper is advanced by hand, which moves the
 * call from ringing to connected and lets connected minutes pass. The first test checks the
 * dialled address, the in-call controls, a voice switch and the billing that follows. The second
 * checks how a remote SIP error is shown and reported.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.startup.AppInitializer;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;

import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.IntroActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.helper.UserAccountConfiguration;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;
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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Job 8: the prank call from a typed number through the SIP library's stand-in, billed on its end (then job 7's low-credit alert). */
@RunWith(RobolectricTestRunner.class)
public class CallCallingTest {

    /**
     * Ten digits, each typed as its own keypad button in keypadCall.
     */
    private static final String NUMBER = "9876543210";
    private StubServer server;
    /**
     * The first stored voice, made the selected one; the dialled address and the user agent are
     * checked against its short code and code.
     */
    private Voices voice;

    /** A guest set up by the intro (config, voices, SIP registration), gone on to Home, who picked the first voice. */
    @Before
    public void guestWithVoice() throws Exception {
        server = StandIn.server();
        AppSharedPrefs.getInstance().setApiBaseUrlReceived(true); // as the launcher screen leaves it
        // what the manifest's startup provider runs on a device: WorkManager, for the in-call notification
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(WorkManagerInitializer.class);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application answers permission checks for contacts, microphone and phone as
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Blocks until the intro has stored a user id and more than one voice; the second voice is
        // the one switched to in the first test.
        StandIn.waitFor(() -> !AppSharedPrefs.getInstance().getUserId().isEmpty()
                && JustForLaughsData.instance().getAllVoices().size() > 1);
        // The terms checkbox is ticked before continue is tapped, then started checks that the
        // intro went on to Home.
        intro.findViewById(R.id.activity_intro_cb_tnc).performClick();
        intro.findViewById(R.id.activity_intro_continue).performClick();
        EntrySignInTest.started(intro, HomeActivity.class);
        voice = JustForLaughsData.instance().getAllVoices().get(0);
        // Five minutes of credit for this user; the first test later waits for it to reach zero
        // after five connected minutes.
        server.setBalance(AppSharedPrefs.getInstance().getUserId(), 5); // the server is shared by the tests
        AppHelper.getInstance().setSelectedVoice(voice);
    }

    /** Types the number on the keypad of the contacts screen and taps call; returns the contacts screen. */
    static ContactActivity keypadCall(String number) throws InterruptedException {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Waits for getBalanceHit so the balance is known before the call button is pressed.
        StandIn.waitFor(() -> contacts.getBalanceHit);
        contacts.findViewById(R.id.fab_keypad).performClick();
        int[] keys = {R.id.btnzero, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
                R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        // Each character maps to its button by c - '0', e.g. '9' gives index 9 and R.id.btn9, so
        // number must hold only the digits 0 to 9.
        for (char c : number.toCharArray()) {
            contacts.findViewById(keys[c - '0']).performClick();
        }
        contacts.findViewById(R.id.dialercallbtn).performClick();
        return contacts;
    }

    /** Dials the number from the keypad; returns the calling screen's intent. */
    static Intent dialFromKeypad(String number) throws InterruptedException {
        ContactActivity contacts = keypadCall(number);
        // The started activity is peeked so that waiting does not consume it;
        // getNextStartedActivity then takes it off the queue.
        StandIn.waitFor(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static CallingActivity call(String number) throws InterruptedException {
        // Builds the calling screen from the exact intent the contacts screen started, so it gets
        // the extras that screen put in.
        return Robolectric.buildActivity(CallingActivity.class, dialFromKeypad(number)).setup().get();
    }

    private static CoreContext sip() {
        return LinphoneApplication.Companion.getCoreContext();
    }

    private static int drawableOf(ImageView view) {
        // Compares drawables by the resource id they were created from, which the shadow records.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void callRingsConnectsAndEndsWithControlsAndVoiceSwitch() throws Exception {
        // a registered caller, registered with the calling server as OtpActivity does: calls draw on the balance
        String userId = HomeTest.registerUser(server, "9000000801");
        new UserAccountConfiguration(RuntimeEnvironment.getApplication()).registerUser();
        CallingActivity call = call(NUMBER);
        JsonObject config = server.lastSipConfig();
        StandIn.waitFor(() -> sip().getState() == CoreContext.State.RINGING);
        // The expected address joins hmp_short_code, the voice short code and the number, at
        // calling_server_ip:calling_server_port from the last SIP config the server sent.
        assertEquals("sip:" + config.get("hmp_short_code").getAsString() + voice.getShort_code() + NUMBER
                        + "@" + config.get("calling_server_ip").getAsString() + ":" + config.get("calling_server_port").getAsString(),
                sip().getLastAddress());
        // The user agent is JSON, and its voice field must carry the selected voice's code.
        JsonObject agent = com.google.gson.JsonParser.parseString(sip().getUserAgent()).getAsJsonObject();
        assertEquals(voice.getCode(), agent.get("voice").getAsString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.calling_txt).getVisibility());

        // Advancing the main looper by answerDelayMs lets the scheduled answer run, which moves
        // the call from ringing to connected.
        ShadowLooper.idleMainLooper(CoreContext.answerDelayMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        StandIn.waitFor(() -> sip().getState() == CoreContext.State.CONNECTED);
        assertEquals(View.VISIBLE, call.findViewById(R.id.callTimer).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.trans_layer).getVisibility());

        ImageView hold = call.findViewById(R.id.callHold);
        ImageView mute = call.findViewById(R.id.callMute);
        assertEquals(1f, hold.getAlpha(), 0f); // fully shown once connected
        assertEquals(1f, mute.getAlpha(), 0f);
        hold.performClick();
        StandIn.waitFor(() -> sip().getState() == CoreContext.State.PAUSED);
        // The looper is drained after the state change so any posted update has run before the
        // icon is read.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.call_hold_active, drawableOf(hold));
        hold.performClick();
        StandIn.waitFor(() -> sip().getState() == CoreContext.State.CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.call_hold, drawableOf(hold));

        mute.performClick();
        // Mute and speaker are checked right after their clicks with no wait or looper step.
        assertFalse(sip().isMicEnabled());
        assertEquals(R.drawable.call_mute_active, drawableOf(mute));
        ImageView speaker = call.findViewById(R.id.callSpeaker);
        speaker.performClick();
        assertTrue(sip().isSpeakerOn());
        assertEquals(R.drawable.call_speaker_active, drawableOf(speaker));

        Voices next = JustForLaughsData.instance().getAllVoices().get(1);
        ((ViewPager) call.findViewById(R.id.activity_callingVp_viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(sip().getSentDtmfs().contains("b" + next.getShort_code() + "#"));

        // Five minutes pass on the main looper's clock while the call is connected; these are the
        // minutes the server bills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        call.findViewById(R.id.callDecline).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CoreContext.State.ENDED, sip().getState());
        // Once the call has ended, the calling text shows the 410 message.
        assertEquals(call.getString(R.string.calling_410_gone_info),
                ((TextView) call.findViewById(R.id.calling_txt)).getText().toString());
        // The dialled number must now appear among the recent calls.
        List<Recents> recents = JustForLaughsData.instance().getRecentCalls();
        assertTrue(recents.stream().anyMatch(r -> NUMBER.equals(r.getMsisdn())));

        // the calling server billed the 5 connected minutes: the next call meets the low-credit alert
        StandIn.waitFor(() -> server.balance(userId) == 0);
        // A second keypad dial at zero balance must stop at the low-credit dialog; the assertNull
        // below shows that no calling screen was started.
        ContactActivity contacts = keypadCall(NUMBER);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You have used all your minutes. Recharge to keep making prank calls.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }

    @Test
    public void sipErrorCodeShowsItsMessageAndIsReported() throws Exception {
        CallingActivity call = call(NUMBER);
        StandIn.waitFor(() -> sip().getState() == CoreContext.State.RINGING);
        // Injects a 480 response from the remote side while the call is ringing.
        sip().remoteError(480, "Temporarily Unavailable");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(call.getString(R.string.calling_480_incorrect_num),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The report reaches the server asynchronously, so its error list is polled; the first
        // entry's message is the SIP reason phrase.
        StandIn.waitFor(() -> !server.callErrors().isEmpty());
        assertEquals("Temporarily Unavailable", server.callErrors().get(0).get("message").getAsString());
    }
}
