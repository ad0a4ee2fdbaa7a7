package com.apps.just4laughs.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.CheckAppStatus;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own event log. Each moment becomes an event with an id, kept in this class's own
 * preferences file (so it outlives a restart) until the server confirms it: all kept events go in
 * one batch through EventEngine to captureAppEvents, and eventSuccess drops the confirmed ids.
 * A batch is sent after each new event, when the app starts and when it comes to the foreground;
 * nothing is sent while no user id is stored (the server takes events only from a known user) or
 * while a batch is on its way.
 */
public class AppEventAnalytics {

    private static final String LOG_TAG = "AppEventAnalytics ::";
    private static final String PREFS = "app_event_analytics";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_NEXT_ID = "nextEventId";

    private static AppEventAnalytics instance;

    public static synchronized AppEventAnalytics getInstance() {
        if (instance == null) {
            instance = new AppEventAnalytics();
        }
        return instance;
    }

    private AppEventAnalytics() {
    }

    private SharedPreferences prefs() {
        return MyAppContext.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JsonArray cachedEvents() {
        return JsonParser.parseString(prefs().getString(KEY_EVENTS, "[]")).getAsJsonArray();
    }

    /** Keeps one event with the common fields, then tries to send what is kept. */
    private synchronized void addEvent(String eventName, JsonObject fields) {
        SharedPreferences prefs = prefs();
        int id = prefs.getInt(KEY_NEXT_ID, 1);
        JsonObject event = new JsonObject();
        event.addProperty("eventId", id);
        event.addProperty("eventName", eventName);
        event.addProperty("timestamp", System.currentTimeMillis());
        event.addProperty("sessionId", CheckAppStatus.sessionId);
        event.addProperty("userType", AppSharedPrefs.getInstance().getUserType());
        for (String key : fields.keySet()) {
            event.add(key, fields.get(key));
        }
        JsonArray events = cachedEvents();
        events.add(event);
        prefs.edit().putString(KEY_EVENTS, events.toString()).putInt(KEY_NEXT_ID, id + 1).apply();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "event kept: " + event);
        sendAllCacheLogs();
    }

    private static JsonObject fields(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** Sends every kept event in one batch. */
    public synchronized void sendAllCacheLogs() {
        EventEngine engine = EventEngine.instance();
        JsonArray events = cachedEvents();
        if (engine.isRequestInProgress || events.size() == 0 || AppSharedPrefs.getInstance().getUserId().isEmpty()
                || !AppHelper.getInstance().isInternetOn()) {
            return;
        }
        List<Integer> eventIds = new ArrayList<>();
        for (JsonElement e : events) {
            eventIds.add(e.getAsJsonObject().get("eventId").getAsInt());
        }
        engine.prepareDataForEvent(events, eventIds);
    }

    /** The server took these events: they are no longer kept; any made meanwhile go next. */
    public synchronized void eventSuccess(List<Integer> eventIds) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : cachedEvents()) {
            if (!eventIds.contains(e.getAsJsonObject().get("eventId").getAsInt())) {
                kept.add(e);
            }
        }
        prefs().edit().putString(KEY_EVENTS, kept.toString()).apply();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "eventSuccess " + eventIds + ", still kept " + kept.size());
        sendAllCacheLogs();
    }

    public void start() {
        addEvent("appStart", fields());
    }

    public void enterForeground() {
        addEvent("appForeground", fields());
    }

    public void enterBackground() {
        addEvent("appBackground", fields());
    }

    public void apiFailure(String apiName, String error) {
        addEvent("apiFailure", fields("apiName", apiName, "error", error));
    }

    public void sendOtp() {
        addEvent("sendOtp", fields());
    }

    public void resendOtp() {
        addEvent("resendOtp", fields());
    }

    /** The code itself is not kept, only how many digits were entered. */
    public void verifyOtpClick(String otp) {
        addEvent("verifyOtpClick", fields("otpLength", String.valueOf(otp == null ? 0 : otp.length())));
    }

    public void callAttempt(String number) {
        addEvent("callAttempt", fields("bparty", number));
    }

    public void callConnected(String number) {
        addEvent("callConnected", fields("bparty", number));
    }

    public void callError(String number, String error) {
        addEvent("callError", fields("bparty", number, "error", error));
    }

    public void checkAvailableMemory(String availableMemory) {
        addEvent("availableMemory", fields("availableMemory", availableMemory));
    }

    public void vipPassClick() {
        addEvent("vipPassClick", fields());
    }

    public void gamesClick() {
        addEvent("gamesClick", fields());
    }
}
