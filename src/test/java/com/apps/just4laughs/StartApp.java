package com.apps.just4laughs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start (README): the stand-in server, then the app under Robolectric, the Android host
 * here, as a device starts it: the manifest's Application, its providers, its launcher activity.
 * Each screen that the app then starts by itself is shown in turn; the runner prints it and writes
 * a picture of it to target/screens/. It stops when the app has started nothing new for a while
 * (a screen that waits for the user).
 *
 *   mvn -q -B test -Dtest=StartApp -DstartApp=true [-DstartApp.port=8080] [-DstartApp.wait=5]
 *
 * Skipped in a plain test run (it needs -DstartApp=true).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen
public class StartApp {

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("the start runs with -DstartApp=true", Boolean.getBoolean("startApp"));
        int port = Integer.getInteger("startApp.port", 8080);
        long quietMillis = Integer.getInteger("startApp.wait", 5) * 1000L;

        StandIn.answersOnMainLooper();
        StubServer server = StubServer.start(port);
        System.out.println("Stand-in server on " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            if (port != 8080) {
                // the app's setting points at port 8080
                AppSharedPrefs.getInstance().setApiBaseUrl(server.baseUrl());
            }
            startProviders(app);

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            int n = 0;
            while (intent != null) {
                n++;
                Activity activity = show(intent, n, dir);
                intent = nextScreen(activity, quietMillis);
            }
            System.out.println("No new screen for " + quietMillis / 1000 + " s: the app waits for the user. Pictures in "
                    + dir.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Starts the providers that the manifest declares, as a device does before the first activity. */
    private static void startProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers == null) {
            return;
        }
        for (ProviderInfo info : providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(info.name);
            Robolectric.setupContentProvider(type, info.authority);
            System.out.println("Provider started: " + info.name);
        }
    }

    /** Starts the activity of the intent, prints it and writes its picture. */
    private static Activity show(Intent intent, int n, File dir) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("On screen: " + type.getSimpleName());

        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getPath());
        return activity;
    }

    /**
     * Runs the app (its main looper, while the stand-in server answers) until it starts one of its
     * own screens; null when it starts none within quietMillis.
     */
    private static Intent nextScreen(Activity activity, long quietMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
