package com.apps.just4laughs;

import com.apps.just4laughs.utils.AppSharedPrefs;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the stand-in server, one per test JVM, and waiting for the app's answers. */
public final class StandIn {

    private static StubServer server;

    private StandIn() {
    }

    /** Starts the stand-in server on a free port (once) and points the app's base URL at it. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        AppSharedPrefs.getInstance().setApiBaseUrl(server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
