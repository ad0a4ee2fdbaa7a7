/*
 * Stand-in for com.facebook.FacebookSdk (com.facebook.android:facebook-core), the ad and analytics
 * SDK: the real one, once initialised with an app id, fetches its settings from and sends app
 * events to graph.facebook.com, which this machine must not contact; without an app id it stays
 * uninitialised and getApplicationContext() throws. This keeps only the members the app calls:
 * FacebookInitProvider initialises it with the application context, as on a device, and it
 * records the auto-init flag; it sends nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;
    private static volatile boolean autoInitEnabled;
    private static volatile boolean fullyInitialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
        if (flag) {
            fullyInitialize();
        }
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    /**
     * The application context given at initialisation. Where nothing initialised it (a host that
     * starts no manifest providers, like a plain Robolectric test), the process's Application.
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                sdkInitialize((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.", e);
            }
        }
        return applicationContext;
    }
}
