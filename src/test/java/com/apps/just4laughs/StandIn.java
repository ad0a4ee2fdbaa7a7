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
        answersOnMainLooper();
        if (server == null) {
            server = StubServer.start(0);
        }
        AppSharedPrefs.getInstance().setApiBaseUrl(server.baseUrl());
        return server;
    }

    /**
     * Retrofit delivers answers on the main looper only when it sees an Android VM (java.vm.name
     * "Dalvik"); on the JVM under Robolectric it would call the app back on OkHttp's threads. Its
     * platform is chosen once, when its class loads: this loads it as a device does.
     */
    public static void answersOnMainLooper() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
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
