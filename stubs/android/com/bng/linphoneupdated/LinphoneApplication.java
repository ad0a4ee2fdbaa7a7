package com.bng.linphoneupdated;

import android.app.Service;
import android.content.Context;

import com.bng.linphoneupdated.core.CoreContext;

/**
 * Stand-in for the SIP library's entry point (com.bng.linphoneupdated, the maker's private library
 * over Linphone, not served here). Only the members the app calls, through the Kotlin-style
 * {@code LinphoneApplication.Companion}. The work is done by {@link CoreContext}, which keeps what
 * the app gives it and drives the call states; no SIP traffic is made.
 */
public class LinphoneApplication {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private CoreContext coreContext;
        private boolean configCreated;

        private Companion() {
        }

        /**
         * Creates the library's configuration and the core context that holds it, once per
         * Application (a new Application is a new process, with a fresh core).
         */
        public synchronized void createConfig(Context context) {
            configCreated = true;
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (coreContext == null || coreContext.getContext() != app) {
                coreContext = new CoreContext(app);
            }
        }

        /** Starts the core if it is not running; true when it was already running. */
        public synchronized boolean ensureCoreExists(Context context, boolean pushReceived,
                                                     Service service, boolean useAutoStartDescription) {
            if (coreContext == null) {
                createConfig(context);
            }
            if (coreContext.isStarted()) {
                return true;
            }
            coreContext.start();
            return false;
        }

        /** Registers the user with the calling server (host) over the given transport. */
        public void startCore(String username, String userId, String host, int transport) {
            getCoreContext().register(username, userId, host, transport);
        }

        /** Dials the SIP address; its states reach the listener set on the core context. */
        public void startCall(String address, int transport) {
            getCoreContext().startCall(address, transport);
        }

        public void isSpeakerOn(boolean on) {
            getCoreContext().setSpeakerOn(on);
        }

        public void isCallMicEnabled(boolean enabled) {
            getCoreContext().setMicEnabled(enabled);
        }

        /** true holds the running call, false resumes it. */
        public void pauseOrResumeCall(boolean pause) {
            getCoreContext().pauseOrResume(pause);
        }

        public synchronized CoreContext getCoreContext() {
            if (coreContext == null) {
                throw new IllegalStateException("createConfig was not called");
            }
            return coreContext;
        }

        public boolean isConfigCreated() {
            return configCreated;
        }
    }
}
