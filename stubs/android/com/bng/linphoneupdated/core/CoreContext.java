package com.bng.linphoneupdated.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SIP library's core context (com.bng.linphoneupdated, the maker's private
 * library over Linphone, not served here). No SIP stack and no media: it keeps what the app gives
 * it (registration, user agent, dialled address, DTMF, speaker, mic, hold) and drives one call
 * through its states, reporting each to the listener on the main looper:
 * startCall → outgoing init, ringing; the remote side answers after {@link #answerDelayMs}
 * (connected, streams running); hold → pausing, paused; resume → resuming, streams running;
 * hang-up (local or {@link #remoteHangUp()}) → end, released; {@link #remoteError(int, String)}
 * → error with its SIP code, released. A run reads back what was kept through the getters.
 * When a connected call is hung up (by either side), it reports to the calling server of the dialled
 * address (sip:...@host:port) who called (the registered user id) and for how many connected seconds,
 * as POST http://host:port/callEnded {caller, seconds}: that server bills the call.
 */
public class CoreContext {

    public enum State { IDLE, OUTGOING, RINGING, CONNECTED, PAUSED, ENDED }

    /** Simulated time between ringing and the remote side answering; a negative value never answers. */
    public static long answerDelayMs = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final NotificationsManager notificationsManager = new NotificationsManager();
    private CoreCallStateChangeListener listener;
    private boolean coreStarted;
    private String username;
    private String userId;
    private String serverHost;
    private int transport;
    private String userAgent;
    private String lastAddress;
    private final List<String> dtmfs = new ArrayList<>();
    private boolean speakerOn;
    private boolean micEnabled = true;
    private State state = State.IDLE;
    private int callCount;
    private long connectedAt;

    public CoreContext(Context context) {
        this.context = context;
    }

    // ---- members the app calls ----

    public void setCallListener(CoreCallStateChangeListener listener) {
        this.listener = listener;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Ends the running call (reported as end, then released); does nothing without a call. */
    public void hangUp() {
        if (callActive()) {
            endCall();
        }
    }

    /** Sends DTMF into the running call; without a call nothing is sent. */
    public void sendDtmf(String dtmf) {
        if (state == State.CONNECTED || state == State.PAUSED) {
            dtmfs.add(dtmf);
        }
    }

    public void stopCore() {
        hangUp();
        coreStarted = false;
    }

    public NotificationsManager getNotificationsManager() {
        return notificationsManager;
    }

    // ---- reached through LinphoneApplication.Companion ----

    public void start() {
        coreStarted = true;
    }

    public boolean isStarted() {
        return coreStarted;
    }

    public void register(String username, String userId, String serverHost, int transport) {
        coreStarted = true;
        this.username = username;
        this.userId = userId;
        this.serverHost = serverHost;
        this.transport = transport;
    }

    public void startCall(String address, int transport) {
        this.lastAddress = address;
        this.transport = transport;
        this.dtmfs.clear();
        final int call = ++callCount;
        state = State.OUTGOING;
        post(call, l -> l.callOutgoingInit("Starting outgoing call"));
        post(call, l -> {
            state = State.RINGING;
            l.callOutgoingRinging("Outgoing call ringing");
        });
        if (answerDelayMs >= 0) {
            handler.postDelayed(() -> {
                if (call == callCount && state == State.RINGING) {
                    state = State.CONNECTED;
                    connectedAt = SystemClock.elapsedRealtime();
                    notify(l -> l.callConnected("Connected"));
                    notify(l -> l.callStreamsRunning("Streams running"));
                }
            }, answerDelayMs);
        }
    }

    public void setSpeakerOn(boolean on) {
        speakerOn = on;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public void pauseOrResume(boolean pause) {
        final int call = callCount;
        if (pause && state == State.CONNECTED) {
            state = State.PAUSED;
            post(call, l -> l.callPausing("Pausing call"));
            post(call, l -> l.callPaused("Call paused"));
        } else if (!pause && state == State.PAUSED) {
            state = State.CONNECTED;
            post(call, l -> l.callResuming("Resuming"));
            post(call, l -> l.callStreamsRunning("Streams running"));
        }
    }

    // ---- the remote side, for a run to drive ----

    /** The called party hangs up. */
    public void remoteHangUp() {
        hangUp();
    }

    /** The call fails with a SIP code and its reason text, e.g. 480 "Temporarily Unavailable". */
    public void remoteError(int protocolCode, String reason) {
        if (!callActive()) {
            return;
        }
        final int call = callCount;
        state = State.ENDED;
        handler.post(() -> {
            if (call == callCount && listener != null) {
                listener.callError(reason, protocolCode);
                listener.callReleased("Call released", protocolCode);
            }
        });
    }

    /** A text message arrives in the call. */
    public void receiveMessage(String message) {
        handler.post(() -> {
            if (listener != null) {
                listener.onMessageReceived(message);
            }
        });
    }

    // ---- what was kept ----

    public State getState() {
        return state;
    }

    public String getLastAddress() {
        return lastAddress;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public List<String> getSentDtmfs() {
        return Collections.unmodifiableList(dtmfs);
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getTransport() {
        return transport;
    }

    public Context getContext() {
        return context;
    }

    private boolean callActive() {
        return state != State.IDLE && state != State.ENDED;
    }

    private void endCall() {
        if (state == State.CONNECTED || state == State.PAUSED) {
            reportCallEnded((SystemClock.elapsedRealtime() - connectedAt) / 1000);
        }
        final int call = callCount;
        state = State.ENDED;
        handler.post(() -> {
            if (call == callCount && listener != null) {
                listener.callEnd("Call released", 0);
                listener.callReleased("Call released", 0);
            }
        });
    }

    /** Tells the calling server of the dialled address that a connected call ended; off the main thread. */
    private void reportCallEnded(long seconds) {
        String server = lastAddress.substring(lastAddress.indexOf('@') + 1);
        byte[] body = ("{\"caller\":\"" + userId + "\",\"seconds\":" + seconds + "}").getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/callEnded").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
                c.getResponseCode();
                c.disconnect();
            } catch (IOException e) {
                // no calling server answers: the call goes unbilled
            }
        }, "sip-call-report").start();
    }

    private interface Report {
        void to(CoreCallStateChangeListener listener);
    }

    /** Posts a state report for the given call; it is dropped if that call has ended since. */
    private void post(int call, Report report) {
        handler.post(() -> {
            if (call == callCount && state != State.ENDED) {
                notify(report);
            }
        });
    }

    private void notify(Report report) {
        if (listener != null) {
            report.to(listener);
        }
    }

    /** The library's in-call notification manager. */
    public static class NotificationsManager {
        private boolean destroyed;

        public void destroy() {
            destroyed = true;
        }

        public boolean isDestroyed() {
            return destroyed;
        }
    }
}
