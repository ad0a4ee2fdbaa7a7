/*
 * Drives the sign-in screens in Robolectric against a StubServer. Each test builds Intro, Login or
 * OtpActivity, types into their fields and clicks their buttons. It then checks the intent the
 * screen started next, the shared AppSharedPrefs and AppHelper state, the OTPs and user ids the
 * server recorded, or the latest alert dialog's message. The login and otp helpers act as a user
 * does on each screen, and started reads which screen followed. The intent one screen starts is
 * passed to the next screen's builder, so the screens join as in the app. oneAnswerServer serves
 * fixed or broken answers over a raw socket.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.IntroActivity;
import com.apps.just4laughs.activities.LoginActivity;
import com.apps.just4laughs.activities.OtpActivity;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.StubServer;

/** Jobs 2-4: Intro, then sign-in by phone number (Login) and OTP, as the app joins the screens. */
@RunWith(RobolectricTestRunner.class)
public class EntrySignInTest {

    /**
     * Moves the main looper's clock forward by millis and runs the tasks that fall due, so delays
     * the screens post (timers, tap guards) run without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the screen starts an activity of the given type and returns its intent. */
    static Intent started(Activity from, Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda record the match, since a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            // Each poll pops one started intent. Intents for other screens are dropped, so once
            // consumed here they cannot be found by a later call on the same activity.
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents without a component are skipped instead of failing on getComponent().
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            // Once a match is stored it stays set, so later polls return true even if they pop
            // nothing.
            return next[0] != null;
        });
        return next[0];
    }

    /** A fresh Indian mobile number (10 digits). */
    private static String newNumber() {
        // nextInt gives 0 to 999,999,999, padded to nine digits. For example, 42 becomes
        // "9000000042", so the result always has ten digits and starts with 9.
        return "9" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }

    /** Login as the user fills it: India from the country list, then the number, then Verify. */
    private static LoginActivity login(Intent intent, String number) throws InterruptedException {
        // setup() takes the screen through create, start and resume, so its own startup requests
        // begin here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The country list and Verify are used only after this, so they never act before the
        // startup answer has been saved.
        StandIn.waitFor(() -> !AppSharedPrefs.getInstance().getOtpVendor().isEmpty()); // login's appInit
        Spinner countries = login.findViewById(R.id.flags_spinner);
        // Every entry is checked with no break. If "India" appears more than once the last match
        // wins; if it is absent the selection is left unchanged.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((Country) countries.getItemAtPosition(i)).getCountry_name().equals("India")) {
                countries.setSelection(i);
            }
        }
        // Lets the spinner's selection callback run on the main looper before the number is typed.
        idle(100);
        ((EditText) login.findViewById(R.id.activity_loginEt_phoneNumber)).setText(number);
        // What Verify leads to (OTP, Home or a dialog) is left for the caller to check.
        login.findViewById(R.id.activity_login_btnverify).performClick();
        return login;
    }

    /**
     * Builds the OTP screen with the intent Login started, so Login's extras reach it, then enters
     * the code and taps Verify.
     */
    private static OtpActivity otp(Intent intent, String code) {
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        idle(1_100); // Verify ignores taps in the first second
        ((EditText) otp.findViewById(R.id.activity_otpEt_code)).setText(code);
        otp.findViewById(R.id.activity_otp_btnverify).performClick();
        return otp;
    }

    /**
     * A server on 127.0.0.1 (its base URL is returned) that gives every request the JSON answer;
     * with none, each answer ends after its headers, as when the connection drops (the app then
     * gets an error without a message).
     */
    private static String oneAnswerServer(String json) throws Exception {
        // Port 0 takes any free port, with a backlog of 50, bound to loopback so the returned URL
        // works only on this machine.
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // One thread serves connections one at a time until accept or I/O fails.
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = listener.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder head = new StringBuilder();
                    // Reads one byte at a time until the blank line that ends the headers, or end
                    // of stream. Each byte becomes one char, which fits ASCII headers.
                    for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
                        head.append((char) c);
                    }
                    // Pulls the Content-Length digits from the lower-cased head, e.g.
                    // "Content-Length: 27" yields "27". With no such header the pattern does not
                    // match and the whole head is left unchanged.
                    String length = head.toString().toLowerCase().replaceAll("(?s).*content-length: *(\\d+).*", "$1");
                    // The body is read and dropped before answering. A result that is not all
                    // digits (no header) reads 0 bytes.
                    in.readNBytes(length.matches("\\d+") ? Integer.parseInt(length) : 0);
                    OutputStream out = socket.getOutputStream();
                    // With null json the reply announces a chunked body but sends no chunk before
                    // the socket closes, so the client gets a body that breaks off. Content-Length
                    // is json.length(), which equals the byte count for ASCII text such as the
                    // answers used here.
                    out.write((json == null
                            ? "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nTransfer-Encoding: chunked\r\n\r\n"
                            : "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + json.length()
                                    + "\r\nConnection: close\r\n\r\n" + json).getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    // Any failure, including one from a single client, ends the loop, and the
                    // server answers no more.
                    return;
                }
            }
        });
        // A daemon thread, so the accept() blocked on the listener does not keep the JVM running
        // after the tests.
        thread.setDaemon(true);
        thread.start();
        // The trailing slash is required for a Retrofit base URL.
        return "http://127.0.0.1:" + listener.getLocalPort() + "/";
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been recorded since the last ShadowAlertDialog.reset().
        // Otherwise the message as a String, so it can be compared to resource strings with
        // equals.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void newNumberSignsInThroughIntroLoginAndOtp() throws Exception {
        // The server whose recorded OTPs and user ids the assertions below read.
        StubServer server = StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the flow's screens find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE);

        // a new phone with a mobile network: the server has it sign in by phone
        String number = newNumber();
        // Sets a network operator so the phone reports a mobile network.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("40410");
        // An ANDROID_ID built from the random number makes each run look like a new device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone" + number);
        AppSharedPrefs.getInstance().setApiBaseUrlReceived(true); // as the launcher screen leaves it
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        StandIn.waitFor(() -> !AppSharedPrefs.getInstance().getOtpVendor().isEmpty()); // appInit answered
        // No user id yet, because this number has never signed in.
        assertTrue(AppSharedPrefs.getInstance().getUserId().isEmpty());
        // Ticks the terms box, then presses Continue.
        intro.findViewById(R.id.activity_intro_cb_tnc).performClick();
        intro.findViewById(R.id.activity_intro_continue).performClick();
        Intent toLogin = started(intro, LoginActivity.class);

        LoginActivity login = login(toLogin, number);
        Intent toOtp = started(login, OtpActivity.class);
        // The server keys OTPs by calling code plus number: "91" followed by the ten digits.
        String code = server.lastOtp("91" + number);
        assertNotNull(code);

        OtpActivity otp = otp(toOtp, code);
        // Home starting after the right code is the success signal; the user state and id are then
        // compared with the server's record.
        started(otp, HomeActivity.class);
        assertEquals(AppHelper.User_State.REGISTERED, AppHelper.getInstance().getUserState());
        assertEquals(server.userIdByNumber("91" + number), AppSharedPrefs.getInstance().getUserId());

        // the number is now known on this device: Verify goes straight home, no OTP
        LoginActivity again = login(new Intent(app, LoginActivity.class), number);
        started(again, HomeActivity.class);
    }

    @Test
    public void wrongOtpAfterResendShowsTheAppsMessage() throws Exception {
        StubServer server = StandIn.server();
        String number = newNumber();
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        prefs.setUserMsisdn(number); // as Login leaves them
        prefs.setCallingCode("91");
        prefs.setOtpVendor("sms");

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        idle(31_000); // the countdown, then the resend link
        View resend = otp.findViewById(R.id.activity_otp_resendotp);
        // The resend link is visible only after that wait.
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Only the resend can have produced an OTP for this number, since no sign-in ran first.
        StandIn.waitFor(() -> server.lastOtp("91" + number) != null);

        String sent = server.lastOtp("91" + number);
        // Adds one and wraps to four digits so the code always differs from the real one. For
        // example, "0417" becomes "0418" and "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(sent) + 1) % 10_000);
        // Waits out Verify's tap guard again before typing.
        idle(1_100);
        ((EditText) otp.findViewById(R.id.activity_otpEt_code)).setText(wrong);
        otp.findViewById(R.id.activity_otp_btnverify).performClick();
        String expected = otp.getString(R.string.wrong_otp_info);
        StandIn.waitFor(() -> expected.equals(dialogMessage()));
        // A wrong code leaves the user unregistered here and creates no user on the server.
        assertEquals(AppHelper.User_State.NONE, AppHelper.getInstance().getUserState());
        assertNull(server.userIdByNumber("91" + number));
    }

    @Test
    public void numberWithLeadingPlusIsRefused() throws Exception {
        StubServer server = StandIn.server();
        LoginActivity login = login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class),
                "+919812345678");
        // Time for the refusal dialog to appear; no network answer is waited for.
        idle(500);
        assertEquals(login.getString(R.string.number_invalid_plus), dialogMessage());
        // No OTP recorded and no screen started show the number went no further than Login.
        assertNull(server.lastOtp("919812345678"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedAnswersShowTheGenericError() throws Exception {
        StubServer server = StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        // Analytics posts go to the stub server, while API calls go to the socket server that
        // breaks every answer off.
        prefs.setAnalyticsUrl(server.baseUrl() + "analytics"); // failures are reported there
        prefs.setApiBaseUrl(oneAnswerServer(null));
        String generic = app.getString(R.string.error_generic);

        // first launch: the base URL request breaks off; the failure is reported, nothing else
        int posts = server.analyticsPosts().size();
        Robolectric.buildActivity(IntroActivity.class).setup();
        // Looks among the new posts for one naming getBaseUrl as its apiName.
        StandIn.waitFor(() -> server.analyticsPosts().stream().skip(posts).anyMatch(p ->
                p.has("apiName") && p.get("apiName").getAsString().equals("getBaseUrl")));

        // then appInit on Intro and on Login, and accountInit on OTP
        prefs.setApiBaseUrlReceived(true);
        Robolectric.buildActivity(IntroActivity.class).setup();
        StandIn.waitFor(() -> generic.equals(dialogMessage()));
        // Clears the recorded dialogs so the next wait cannot match the previous screen's dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        StandIn.waitFor(() -> generic.equals(dialogMessage()));
        ShadowAlertDialog.reset();
        // The same prefs Login would leave, so the OTP screen sends accountInit with them.
        prefs.setUserMsisdn(newNumber());
        prefs.setCallingCode("91");
        prefs.setOtpVendor("sms");
        // Any code will do here, because the answer breaks off before it is checked.
        otp(new Intent(app, OtpActivity.class), "1234");
        StandIn.waitFor(() -> generic.equals(dialogMessage()));

        // an accountInit answer whose configuration lacks a key: the user is told, not registered
        ShadowAlertDialog.reset();
        // A new server is needed because the old one keeps answering with nothing; the prefs now
        // point API calls at the new one.
        prefs.setApiBaseUrl(oneAnswerServer("{\"status\":\"success\",\"userId\":\"u-config\","
                + "\"appData\":{\"app_configurations\":{\"hmp_short_code\":\"50\"}}}"));
        otp(new Intent(app, OtpActivity.class), "1234");
        StandIn.waitFor(() -> generic.equals(dialogMessage()));
        assertEquals(AppHelper.User_State.NONE, AppHelper.getInstance().getUserState());
    }
}
