/*
 * Drives the recharge screen, the push service and the analytics singletons under Robolectric
 * against one StubServer, which StandIn keeps for the whole JVM. setUp obtains that server,
 * advances the main-looper clock and clears EventEngine's in-flight flag. Most tests first
 * register a device user through signedInUser, then act on a screen or singleton. StandIn.waitFor
 * idles the main looper until the server's records (payments, balances, push tokens, event
 * batches, analytics posts) or the app's state show the outcome. Because the server and the
 * singletons outlive each test, the assertions filter by user, compare against counts taken before
 * the action, and reset singleton fields by reflection.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.*;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.LoginActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.adapter.RechargePackAdapter;
import com.apps.just4laughs.billing.BillingClientManager;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.EventEngine;
import com.apps.just4laughs.fcm.MyFirebaseMessagingService;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.CheckAppStatus;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.PushTokenManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** The money area's jobs: recharge (9), push (10), analytics (11). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Base URL that the token and event tests expect every send to fail against: while it is set,
     * the pending token flag stays true and no event batch reaches the server.
     */
    private static final String DEAD_URL = "http://127.0.0.1:1/";

    private StubServer server;
    private AppSharedPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // StandIn.server() also points the app's API base URL back at the server, so a DEAD_URL
        // left by an earlier test does not leak into this one.
        server = StandIn.server();
        prefs = AppSharedPrefs.getInstance();
        // the screens' one-second and 1.5-second double-tap guards count from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // process singleton: an earlier test's unanswered batch must not hold this one back
        EventEngine.instance().isRequestInProgress = false;
    }

    // ---- helpers

    /** A user of the stand-in server for this device (what Intro's appInit does), stored as the app's user. */
    private String signedInUser() throws Exception {
        // Registers the device as appInit does, sending the app's own device id in the Device_id
        // header. getInputStream throws on an error status, so a refused registration fails the
        // calling test here.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/appInit").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Device_id", AppHelper.getInstance().getDeviceId());
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"calling_code\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = com.google.gson.JsonParser.parseString(
                new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String userId = answer.get("userId").getAsString();
        // Storing the id, the REGISTERED state and the analytics URL makes the app's later calls
        // in the test act for this user.
        prefs.setUserId(userId);
        prefs.setUserState("REGISTERED");
        prefs.setAnalyticsUrl(answer.get("analyticsUrl").getAsString());
        return userId;
    }

    private RechargeActivity rechargeScreenWithPacks() throws Exception {
        // setup() runs the activity up to resumed, but the pack list arrives later over the
        // network, so the next line idles until the adapter has rows.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView packs = activity.findViewById(R.id.recharge_rvPacks);
        StandIn.waitFor(() -> packs.getAdapter().getItemCount() > 0);
        // Lays the list out at a fixed 1080×1920 so that its rows get view holders; tapBuy finds
        // them by adapter position and cannot work without them.
        packs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static void tapBuy(RechargeActivity activity, int position) throws Exception {
        RecyclerView packs = activity.findViewById(R.id.recharge_rvPacks);
        // Throws NullPointerException when the position has no laid-out holder, for example a row
        // below the 1920-pixel height.
        packs.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.recycler_rechargeItemsBtn_buyNow).performClick();
    }

    /** BillingClientManager is a process singleton: its one-second guard must not see an earlier test's clock. */
    private static void resetBillingGuard() throws Exception {
        // Zeroing the private last-click time makes the one-second guard compare against the clock
        // that setUp has already moved 5 s past boot, so the first tap in a test is not swallowed.
        Field f = BillingClientManager.class.getDeclaredField("mLastClickTime");
        f.setAccessible(true);
        f.setLong(BillingClientManager.getInstance(), 0L);
    }

    /**
     * Flattens the batches in order, each batch's "events" array in turn. A batch without an
     * "events" member gives null from getAsJsonArray and fails the loop with NullPointerException.
     */
    private static List<JsonObject> events(List<JsonObject> batches) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject batch : batches) {
            for (JsonElement e : batch.getAsJsonArray("events")) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    // ---- job 9: recharge

    @Test
    public void rechargeListsServerPacks_andUnpaidPurchaseEndsInAppMessage() throws Exception {
        signedInUser();
        resetBillingGuard();
        RechargeActivity activity = rechargeScreenWithPacks();
        RecyclerView packs = activity.findViewById(R.id.recharge_rvPacks);
        // The server offers exactly three packs, and the list shows one row per pack.
        assertEquals(3, packs.getAdapter().getItemCount());
        // The server is shared by all tests, so "no payment" is checked as an unchanged count
        // rather than an empty list.
        int payments = server.payments().size();

        tapBuy(activity, 0);

        // transaction from the server, then billing (no Play store here: unpaid), then completePayment's answer
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // ProgressDialog is an AlertDialog too; the wait above skips it, so this is the first
        // dialog that is not a progress dialog, the one that reports the purchase outcome.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()),
                String.valueOf(shadowOf(dialog).getMessage()).contains("10 Minutes was not completed"));
        // Without a paid purchase nothing reaches completePayment's record on the server.
        assertEquals(payments, server.payments().size());
    }

    @Test
    public void paidStore_completesPaymentOnServer() throws Exception {
        String userId = signedInUser();
        resetBillingGuard();
        RechargeActivity activity = rechargeScreenWithPacks();
        // Swaps the manager's private client for PaidStore after the screen is built, so the tap
        // below goes through PaidStore's answers.
        Field client = BillingClientManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(BillingClientManager.getInstance(), new PaidStore());

        tapBuy(activity, 0);

        StandIn.waitFor(() -> !server.payments().isEmpty());
        JsonObject payment = server.payments().get(0);
        // Pack P10 is the row tapped at position 0; the token is the one that PaidStore's purchase
        // carries.
        assertEquals("P10", payment.get("pack_id").getAsString());
        assertEquals("paid-token", payment.get("purchaseToken").getAsString());
        // One paid P10 purchase must leave this user at 5 + 10 = 15.
        assertEquals(5 + 10, server.balance(userId));
    }

    @Test
    public void bannerRowAndPackWithoutPaymentOption_startNoPurchase() throws Exception {
        signedInUser();
        // As a guest, a row tap opens a BottomSheetDialog; that sheet is the marker the asserts
        // below compare against.
        prefs.setUserState("GUEST");
        RechargeActivity activity = rechargeScreenWithPacks();
        RecyclerView packs = activity.findViewById(R.id.recharge_rvPacks);
        // Reads the activity's private pack list, the data the server sent, to get a real Packs
        // object for the adapter built below.
        Field listField = RechargeActivity.class.getDeclaredField("packs");
        listField.setAccessible(true);
        Packs pack = ((List<Packs>) listField.get(activity)).get(0);

        // a holder bound to a pack row, then recycled for the banner slot
        RecyclerView.Adapter rows = new RechargePackAdapter(activity, Arrays.asList(pack, null), false, "", new HashMap<>());
        RecyclerView.ViewHolder holder = rows.createViewHolder(packs, 0);
        rows.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.dismiss();
        // Rebinding the same holder checks that a holder recycled from a pack row does not keep
        // the pack's click action.
        rows.bindViewHolder(holder, 1);
        // Moves past the screens' one- and 1.5-second double-tap guards, so the next click is
        // judged on the row and not dropped by the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        holder.itemView.performClick();
        // No newer dialog than the dismissed sheet: the banner click started nothing.
        assertSame(sheet, ShadowDialog.getLatestDialog());

        // no payment option: the guest's buy button and row, then a signed-in user's buy button
        pack.setPaymentOptions(new ArrayList<>());
        tapBuy(activity, 0);
        // Each wait passes the double-tap guards, so the absence of a dialog comes from the empty
        // option list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        prefs.setUserState("REGISTERED");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapBuy(activity, 0);
        // None of the three taps, as guest or as registered user, opened a dialog.
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }

    /** Test-only Play store that answers every purchase as paid. */
    private static final class PaidStore extends BillingClient {
        /**
         * Answers are posted to the main looper instead of being called directly, so they arrive
         * only when the test idles the looper, as StandIn.waitFor does.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        private static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        /**
         * Reports setup success synchronously, inside startConnection.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
        @Override public void endConnection() { }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
            try {
                // Builds a ProductDetails object from JSON through its private String constructor.
                // The product j4l_p10 is priced at 990000 micros, shown as "$0.99".
                Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
                c.setAccessible(true);
                ProductDetails details = c.newInstance("{\"productId\":\"j4l_p10\",\"type\":\"inapp\",\"title\":\"10 Minutes\","
                        + "\"name\":\"10 Minutes\",\"description\":\"\",\"skuDetailsToken\":\"paid-store\",\"packageName\":\"com.apps.just4laughs\","
                        + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\",\"offerIdToken\":\"paid-offer\"}}");
                main.post(() -> l.onProductDetailsResponse(ok(), Collections.singletonList(details)));
            } catch (Exception e) {
                // Turns a reflection failure into a test failure rather than a silent missing
                // answer.
                throw new AssertionError(e);
            }
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            main.post(() -> {
                try {
                    // Purchase's public (json, signature) constructor; the signature is empty.
                    // "paid-token" is the value paidStore_completesPaymentOnServer expects on the
                    // server.
                    Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"com.apps.just4laughs\","
                            + "\"productId\":\"j4l_p10\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                            + "\"purchaseToken\":\"paid-token\",\"quantity\":1,\"acknowledged\":false}", "");
                    // Calls the manager's purchase listener directly, in place of the Play store
                    // callback.
                    BillingClientManager.getInstance().onPurchasesUpdated(ok(), Collections.singletonList(purchase));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // The launch itself reports OK at once; the purchase follows when the looper runs the
            // posted task.
            return ok();
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // Echoes the consumed token back, as a successful consume does.
            main.post(() -> l.onConsumeResponse(ok(), params.getPurchaseToken()));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
            // Reports no owned purchases, so nothing left over from earlier is resumed.
            main.post(() -> l.onQueryPurchasesResponse(ok(), new ArrayList<>()));
        }

        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { main.post(() -> l.onAcknowledgePurchaseResponse(ok())); }
        @Override public BillingResult isFeatureSupported(String feature) { return ok(); }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return ok(); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return ok(); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return ok(); }
        /**
         * From here on, the methods the recharge flow does not drive either return OK or do
         * nothing; the empty asynchronous ones never call their listener.
         */
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        /**
         * Unlike the params overload above, this legacy overload answers synchronously.
         */
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { l.onQueryPurchasesResponse(ok(), new ArrayList<>()); }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
    }

    // ---- job 10: push

    @Test
    public void pushDataMessages_openTheNamedScreen_andNoDataPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the service's notifications would not be posted on API levels that
        // require POST_NOTIFICATIONS.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // A message with no data must produce no notification at all.
        service.onMessageReceived(new RemoteMessage.Builder("000000000000@fcm.googleapis.com").build());
        assertEquals(0, shadowOf(nm).size());

        // Indexed by alert_type - 1: type 1 opens HomeActivity, 2 RechargeActivity, 3 the llama
        // MainActivity.
        Class<?>[] screens = {HomeActivity.class, RechargeActivity.class, com.apps.just4laughs.llama.MainActivity.class};
        for (int type = 1; type <= 3; type++) {
            service.onMessageReceived(new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                    .addData("alert_type", String.valueOf(type)).addData("title", "Title " + type).addData("body", "Body " + type).build());
            // Each message is looked up under notification id 1, so every type replaces the
            // previous notification; for type 2 the title is "Title 2" and the tap opens
            // RechargeActivity.
            Notification n = shadowOf(nm).getNotification(1);
            assertEquals("Title " + type, shadowOf(n).getContentTitle().toString());
            // The content PendingIntent's saved intent is the one the tap would start.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(screens[type - 1].getName(), tap.getComponent().getClassName());
        }
    }

    @Test
    public void newToken_reachesServer_andStaysPendingWhileTheSendFails() throws Exception {
        String userId = signedInUser();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // Both sends below go to DEAD_URL and fail.
        prefs.setApiBaseUrl(DEAD_URL);
        service.onNewToken("token-1");
        PushTokenManager.Companion.getInstance().pushRegister(); // what Home does on resume while pending
        // Nothing becomes true on failure, so waitFor cannot be used; about 25 × 20 ms of idling
        // gives the failed calls time to come back.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(prefs.getIsTokenRefreshPending());

        prefs.setApiBaseUrl(server.baseUrl());
        // The pending flag is what makes a later pushRegister send again; clearing it marks a
        // successful send.
        PushTokenManager.Companion.getInstance().pushRegister();
        StandIn.waitFor(() -> !prefs.getIsTokenRefreshPending());
        assertEquals("token-1", server.pushToken(userId));
    }

    // ---- job 11: analytics

    @Test
    public void events_reachCaptureAppEventsAndAnalyticsAddress_withSessionId() throws Exception {
        String userId = signedInUser();
        // Count taken before the calls, since analytics posts from every test accumulate on the
        // shared server.
        int before = server.analyticsPosts().size();

        // what CallingActivity records when a call starts
        AppEventAnalytics.getInstance().callAttempt("15550001");
        // Sends directly to the stored analyticsUrl, as CallingActivity does. The action is
        // "callAttempted" there and "callAttempt" in the event batch.
        FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, "callingScreen", "callAttempted",
                0, "", "", "", "", "15550001", "", "", "", "", "", "", "", false);

        // the server is shared by the test classes: this user's batch
        StandIn.waitFor(() -> callAttemptBatch(userId) != null);
        JsonObject batch = callAttemptBatch(userId);
        JsonObject event = events(Collections.singletonList(batch)).stream()
                .filter(e -> "callAttempt".equals(e.get("eventName").getAsString())
                        && "15550001".equals(e.get("bparty").getAsString())).findFirst().get();
        assertNotNull(CheckAppStatus.sessionId);
        // The batch event and, below, the analytics post carry the same process-wide
        // CheckAppStatus.sessionId, under keys "sessionId" and "sessionid".
        assertEquals(CheckAppStatus.sessionId, event.get("sessionId").getAsString());

        StandIn.waitFor(() -> server.analyticsPosts().size() > before);
        // Takes the newest post, assumed to be this test's once the count has grown.
        JsonObject post = server.analyticsPosts().get(server.analyticsPosts().size() - 1);
        assertEquals("callAttempted", post.get("action").getAsString());
        assertEquals("15550001", post.get("bparty").getAsString());
        assertEquals(CheckAppStatus.sessionId, post.get("sessionid").getAsString());
    }

    /**
     * Gives the first batch from this user holding the call attempt to 15550001, or null when none
     * has arrived yet; waitFor keeps idling while it is null.
     */
    private JsonObject callAttemptBatch(String userId) {
        for (JsonObject batch : server.eventBatches()) {
            // Batches from other tests' users on the shared server are skipped.
            if (!userId.equals(batch.get("userId").getAsString())) {
                continue;
            }
            for (JsonElement e : batch.getAsJsonArray("events")) {
                // the device's user is shared too: this test's call attempt
                if ("callAttempt".equals(e.getAsJsonObject().get("eventName").getAsString())
                        && "15550001".equals(e.getAsJsonObject().get("bparty").getAsString())) {
                    return batch;
                }
            }
        }
        return null;
    }

    @Test
    public void eventsMadeWhileServerIsDown_areSentWhenAppComesBack() throws Exception {
        signedInUser();
        // Baseline batch count: while DEAD_URL is set, it must not grow.
        int before = server.eventBatches().size();
        prefs.setApiBaseUrl(DEAD_URL);
        AppEventAnalytics.getInstance().callError("15550002", "busy");
        // Waits until the failed send has finished, so the count check below is not made while the
        // send is still running.
        StandIn.waitFor(() -> !EventEngine.instance().isRequestInProgress);
        assertEquals(before, server.eventBatches().size());

        prefs.setApiBaseUrl(server.baseUrl());
        // Coming back to the foreground is what sends the event that was kept from the failed
        // attempt.
        AppEventAnalytics.getInstance().enterForeground(); // the app comes back to the foreground

        StandIn.waitFor(() -> events(server.eventBatches()).stream().anyMatch(e -> "callError".equals(e.get("eventName").getAsString())
                && "busy".equals(e.get("error").getAsString())));
    }

    @Test
    public void unknownUserOnCaptureAppEvents_signsOut() throws Exception {
        // An id the server does not know; no signedInUser here.
        prefs.setUserId("no-such-user");
        AppEventAnalytics.getInstance().gamesClick();

        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in place for the get below, which consumes it.
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Signing out clears the stored user id to an empty string.
        assertEquals("", prefs.getUserId());
    }
}
