/*
 * Robolectric tests of the chat part reached from llama.MainActivity, run against the StubServer
 * from StandIn.server(). Each test stores a phone number in AppSharedPrefs, launches MainActivity
 * and moves through its navigation destinations (bots grid, chat, login, register) with clicks and
 * typed text. Server state is seeded and checked directly over HTTP with java.net.http, acting as
 * another device of the same user. The screens post delayed work, so waitUntil, advance and idle
 * run the main looper and move its clock on. layout forces a 1080×1920 measure so RecyclerView
 * holders exist before they are clicked, and field reads private members by reflection.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.apps.just4laughs.llama.MainActivity;
import com.apps.just4laughs.llama.chatScreenFragment.ChatScreenFragment;
import com.apps.just4laughs.llama.chatScreenFragment.adapters.ChatAdapter;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.example.kamalgpt.model.Choice;
import com.example.llamabuddy.utils.SharedPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Jobs 12–15: the chat part from llama.MainActivity against the stand-in server's chat API. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Bot ids sent as bot_id: the tests expect MIRROR to answer with the text reversed and
     * prefixed with the nickname, COUNT to be the bot at grid position 1 shown as "Counting Cleo",
     * and SHOUT to take the voice message at position 2.
     */
    private static final String MIRROR = "97832", COUNT = "97831", SHOUT = "97835";

    /** Job 12: silent login of a new number, the bots grid (again after a turn of the device), a nickname, then Go opens the chosen bot's chat. */
    @Test
    public void newUserPicksBotTypesNicknameAndGoOpensChat() throws Exception {
        StubServer server = StandIn.server();
        // A number the server has not seen, so the grid asks for a nickname and email_container is
        // visible.
        AppSharedPrefs.getInstance().setMsisdnwithcountrycode("919800000001");
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ((RecyclerView) started.get().findViewById(R.id.avatar_grid_adapter)).getAdapter().getItemCount() == 3
                && started.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        // the screen is made again while its view model (which counts the replies it waits for) stays
        MainActivity a = started.recreate().get();
        // Looked up on the recreated activity, because views from the first instance are gone.
        RecyclerView grid = a.findViewById(R.id.avatar_grid_adapter);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_container).getVisibility());

        View go = a.findViewById(R.id.go_button);
        // Without a nickname, picking a bot leaves Go disabled; typing one enables it.
        pickBot(a, grid, 1);
        assertFalse("Go needs a nickname", go.isEnabled());
        ((EditText) a.findViewById(R.id.name_edit_text)).setText("Tess");
        assertTrue(go.isEnabled());
        go.performClick();

        waitUntil(() -> shown(a, R.id.chatScreenFragment, R.id.recyclerViewGpt));
        assertEquals("Counting Cleo", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        // The nickname is saved in the chat part's own SharedPrefs, and the server holds a history
        // for the new user id with the chosen bot.
        SharedPrefs prefs = SharedPrefs.Companion.getInstance(a);
        assertEquals("Tess", prefs.getNickName());
        assertNotNull(server.chatHistory(prefs.getUserId(), COUNT));
    }

    /** Job 13: history, two messages each answered, older messages on pull, clear, switch bot in the drawer. */
    @Test
    public void chatTextRepliesOlderMessagesClearAndSwitchBot() throws Exception {
        StubServer server = StandIn.server();
        // Registered on the server first, so openChat sees a known user and skips the nickname
        // step.
        String userId = registerOnServer("919800000002", "Max");
        // Six exchanges with MIRROR and one with COUNT. Opening MIRROR shows 10 items, and the
        // pull later adds two more (14 → 16), bringing "old 1" to the top.
        for (int i = 1; i <= 6; i++) say(userId, MIRROR, "old " + i);
        say(userId, COUNT, "one two three");
        MainActivity a = openChat("919800000002", 0);
        ChatAdapter adapter = chatAdapter(a);
        waitUntil(() -> adapter.getItemCount() == 10);

        online(a);
        advance(1000); // the send button ignores taps within 0.7 s of the last (and of the clock's start)
        send(a, "hello there");
        // Each send adds two items, the user's message and the reply: 10 → 12, then 12 → 14.
        waitUntil(() -> adapter.getItemCount() == 12);
        assertEquals("Max, backwards that reads: \"ereht olleh\"", last(adapter).getText());
        advance(1000);
        send(a, "abc");
        waitUntil(() -> adapter.getItemCount() == 14);
        // The reply is the last item, with view type 1.
        assertEquals(1, (int) last(adapter).getView_type());
        assertEquals("Max, backwards that reads: \"cba\"", last(adapter).getText());

        SwipeRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly instead of faking a pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener");
        pull.onRefresh();
        // The adapter is fetched again on each check because the list may be given a new one after
        // loading older messages.
        waitUntil(() -> chatAdapter(a).getItemCount() == 16);
        assertEquals("old 1", chatAdapter(a).getChatList().get(0).getText());
        assertEquals("Max, backwards that reads: \"cba\"", last(chatAdapter(a)).getText());

        // The clear button opens a popup whose first item clears; afterwards the local list is
        // empty and so is the server's MIRROR history.
        a.findViewById(R.id.clear_chat_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(menu.getContentView());
        items.performItemClick(null, 0, 0);
        waitUntil(() -> chatAdapter(a).getItemCount() == 0);
        assertTrue(server.chatHistory(userId, MIRROR).isEmpty());

        // The user image opens the bots drawer; layout makes its list bind holders. Position 1
        // switches to COUNT, whose history is the one seeded message and its reply.
        a.findViewById(R.id.user_image).performClick();
        layout(a);
        RecyclerView bots = a.findViewById(R.id.avatars_recycler_view);
        bots.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> chatAdapter(a).getItemCount() == 2);
        assertEquals("Counting Cleo", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        assertEquals("one two three", chatAdapter(a).getChatList().get(0).getText());
    }

    /** Job 14: hold the mic to record, release to send; the bot's audio reply plays and stops. */
    @Test
    public void voiceMessageIsSentAndAudioReplyPlaysAndStops() throws Exception {
        StubServer server = StandIn.server();
        String userId = registerOnServer("919800000003", "Val");
        // Granted so the mic press can start a MediaRecorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity a = openChat("919800000003", 2);
        // The fragment is kept to read its private recorder and the timestamp it gives the
        // recording file.
        ChatScreenFragment chat = (ChatScreenFragment) currentFragment(a);
        View mic = a.findViewById(R.id.record_button);

        // a press under a second is too short: the microphone is let go
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Read right after the press, since a later press creates a new recorder.
        MediaRecorder shortOne = (MediaRecorder) field(chat, "mediaRecorder");
        // 500 ms is under the one-second minimum, so the release drops this recording.
        advance(500);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(shortOne).getState());
        // A further second passes before the next press.
        advance(1000);

        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // what the microphone would have put in the recorder's file
        File recording = new File(new File(a.getCacheDir(), "audios"), chat.getTimeStampAudio() + ".mp3");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[3000]);
        }
        // Held for 1.5 s, over the minimum, so the release sends the recording.
        advance(1500);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));

        ChatAdapter adapter = chatAdapter(a);
        // Two items: the voice message and the bot's reply, which has view type 4.
        waitUntil(() -> adapter.getItemCount() == 2 && last(adapter).getView_type() == 4);
        List<JsonObject> history = server.chatHistory(userId, SHOUT);
        assertEquals("audio", history.get(0).get("query_type").getAsString());
        assertEquals("Voice message (3000 bytes)", history.get(0).get("message").getAsString());

        // The reply's audio is saved in the same folder under the reply item's timestamp and must
        // be non-empty.
        File reply = new File(new File(a.getCacheDir(), "audios"), last(adapter).getTimestamp() + ".mp3");
        assertTrue(reply.length() > 0);
        // Registers a 2000 ms duration and zero preparation delay for this file's path, so
        // ShadowMediaPlayer has media info for it when play is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reply.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        layout(a);
        RecyclerView list = a.findViewById(R.id.recyclerViewGpt);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Play hides itself and shows stop; stop shows play again.
        row.findViewById(R.id.play_audio).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.stop_audio).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.play_audio).getVisibility());
        row.findViewById(R.id.stop_audio).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_audio).getVisibility());
    }

    /** Job 15: the login screen refuses an empty field and an unknown user and logs a registered one in; register checks its fields, posts and returns to login. */
    @Test
    public void loginAndRegisterScreens() throws Exception {
        // Started so the app has a server to talk to; the returned server is not needed here.
        StandIn.server();
        AppSharedPrefs.getInstance().setMsisdnwithcountrycode("919800000004");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // reached after a logout (ChatScreenFragment's logout observer)
        Navigation.findNavController(a, R.id.llama_nav_host).navigate(R.id.loginScreenFragment);
        waitUntil(() -> shown(a, R.id.loginScreenFragment, R.id.login_button));

        // With the fields empty, the click leaves the screen on login.
        a.findViewById(R.id.login_button).performClick();
        idle();
        assertEquals("an empty nickname is refused", R.id.loginScreenFragment, destination(a));
        a.findViewById(R.id.create_account).performClick();
        waitUntil(() -> shown(a, R.id.registerScreenFragment, R.id.register_button));

        // A nickname alone is refused; email and password are needed as well.
        setField(a, R.id.nickname_edittext, "Rita");
        a.findViewById(R.id.register_button).performClick();
        idle();
        assertEquals("email is required", R.id.registerScreenFragment, destination(a));
        setField(a, R.id.email_edittext, "rita@example.com");
        setField(a, R.id.password_edittext, "secret");
        // With all fields set, register posts, returns to login, and stores the nickname and the
        // new user id.
        a.findViewById(R.id.register_button).performClick();
        waitUntil(() -> shown(a, R.id.loginScreenFragment, R.id.login_button));
        assertEquals("Rita", SharedPrefs.Companion.getInstance(a).getNickName());
        assertNotNull(SharedPrefs.Companion.getInstance(a).getUserId());

        // An email the server has not registered; once the progress view is hidden, the screen is
        // still login.
        setField(a, R.id.email_edittext, "nobody@example.com");
        a.findViewById(R.id.login_button).performClick();
        waitUntil(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("an unknown user stays on login", R.id.loginScreenFragment, destination(a));
        setField(a, R.id.email_edittext, "rita@example.com");
        // The registered email logs in, reaches the bots grid and sets the logged-in flag.
        a.findViewById(R.id.login_button).performClick();
        waitUntil(() -> shown(a, R.id.avatarsScreenFragment, R.id.avatar_grid_adapter));
        assertTrue(SharedPrefs.Companion.getInstance(a).getUserLoggedIn());
    }

    // --- the user's steps ---

    /** A returning user (known to the server by number) opens the chat part and goes to bot number {@code bot}. */
    private static MainActivity openChat(String msisdn, int bot) throws Exception {
        // For the grid to hide the nickname field, the number must match one sent as email through
        // registerOnServer.
        AppSharedPrefs.getInstance().setMsisdnwithcountrycode(msisdn);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.avatar_grid_adapter);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("a known user is not asked a nickname", View.GONE, a.findViewById(R.id.email_container).getVisibility());
        pickBot(a, grid, bot);
        a.findViewById(R.id.go_button).performClick();
        waitUntil(() -> shown(a, R.id.chatScreenFragment, R.id.recyclerViewGpt));
        return a;
    }

    /**
     * Lays out first so the holder at that position exists; the click goes to the male_profile
     * view inside the item, not the item itself.
     */
    private static void pickBot(Activity a, RecyclerView grid, int position) {
        layout(a);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.male_profile).performClick();
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.idEdtQuery)).setText(text);
        a.findViewById(R.id.send_button).performClick();
    }

    /** The device's network has internet access (the send button checks it). */
    private static void online(Activity a) {
        // Gives the active network an internet capability through Robolectric's shadows.
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * The id is a TextInputLayout, and text goes into the EditText it wraps.
     */
    private static void setField(Activity a, int inputLayout, String text) {
        EditText edit = ((com.google.android.material.textfield.TextInputLayout) a.findViewById(inputLayout)).getEditText();
        edit.setText(text);
    }

    // --- the stand-in server, as another device of the same user would have used it ---

    private static String registerOnServer(String msisdn, String nickname) throws Exception {
        // Registers with the number as email and the app's own device id; returns the server's
        // user_id.
        JsonObject body = new JsonObject();
        body.addProperty("nickname", nickname);
        body.addProperty("email", msisdn);
        body.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        return post("auth/register", body).get("user_id").getAsString();
    }

    /**
     * Stores a text message and its reply on the server under a fixed session id, as if sent from
     * another device.
     */
    private static void say(String userId, String botId, String message) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        body.addProperty("bot_id", botId);
        body.addProperty("query_type", "text");
        body.addProperty("message", message);
        body.addProperty("session_id", "xyz");
        post("chat", body);
    }

    /**
     * The URL is baseUrl + "llama/" + path, e.g. "…/llama/chat", so baseUrl is expected to end
     * with a slash. The call blocks the test thread, and a reply that is not a JSON object makes
     * getAsJsonObject throw.
     */
    private static JsonObject post(String path, JsonObject body) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(StandIn.server().baseUrl() + "llama/" + path))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    // --- host helpers ---

    private static Fragment currentFragment(MainActivity a) {
        // The nav host's primary navigation fragment is the screen currently shown.
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.llama_nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static int destination(MainActivity a) {
        NavController nav = Navigation.findNavController(a, R.id.llama_nav_host);
        // 0 stands for no current destination, which never equals a real id.
        return nav.getCurrentDestination() == null ? 0 : nav.getCurrentDestination().getId();
    }

    /** The destination is current and its screen is on view. */
    private static boolean shown(MainActivity a, int destination, int viewId) {
        // The view must be in the current fragment's own view as well, so a view left over from
        // the previous screen does not count.
        return destination(a) == destination && a.findViewById(viewId) != null
                && currentFragment(a) != null && currentFragment(a).getView() != null
                && currentFragment(a).getView().findViewById(viewId) != null;
    }

    private static ChatAdapter chatAdapter(MainActivity a) {
        return (ChatAdapter) ((RecyclerView) a.findViewById(R.id.recyclerViewGpt)).getAdapter();
    }

    /**
     * The newest item; on an empty list get(-1) throws.
     */
    private static Choice last(ChatAdapter adapter) {
        return adapter.getChatList().get(adapter.getItemCount() - 1);
    }

    /**
     * Same depth-first search as in CallContactsTest: the first ListView, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not on its
     * superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Measures the whole window at exactly 1080×1920 and lays it out, so RecyclerViews create and
     * bind holders for their visible rows.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        // Runs the tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long ms) {
        // Moves the looper clock on by ms and runs each task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper run, with its clock moving on (the screens post delayed steps), until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time. Each pass moves the looper clock 100 ms and sleeps
        // 20 ms so HTTP replies on other threads can arrive; 15 s of real time therefore allows at
        // most 750 passes.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 15 s");
            advance(100);
            Thread.sleep(20);
        }
    }
}
