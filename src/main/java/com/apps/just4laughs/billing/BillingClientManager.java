/*
 * Runs in-app purchases for the recharge screen on the Google Play Billing library, through one
 * shared instance. initBillingClient builds and connects the client. querySkuDetails stores the
 * chosen pack and transaction id, fetches that one product's details and opens the purchase
 * screen, and the outcome comes back through onPurchasesUpdated. Bought items are acknowledged
 * when the pack is a subscription and consumed otherwise. Results, good or bad, reach
 * SubscriptionManager.completePayment and an analytics event. The selected pack, transaction id,
 * product type and last-completion time are fields read by all the callbacks, so a new
 * querySkuDetails call replaces them for any result still pending.
 */
package com.apps.just4laughs.billing;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.helper.SubscriptionManager;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as its own purchase, connection, product-details and purchase-query listener, so every
 * billing callback for the client built in initBillingClient lands in this one object.
 */
public class BillingClientManager implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * Prefix put before every log line written here.
     */
    private static String TAG = "BillingClientManager:::";

    /**
     * Created lazily by getInstance and then kept for the process, so the fields below outlive any
     * one screen.
     */
    private static BillingClientManager instance = null;

    /**
     * Cast to RechargeActivity when product details arrive and when the billing flow is launched,
     * so the context given to initBillingClient must be that activity or those steps throw
     * ClassCastException.
     */
    private Context context;

    private BillingClient billingClient;

    /**
     * Set in onPurchasesUpdated to "code:NAME", for example "1:USER_CANCELED", and read here only
     * for log lines.
     */
    private String billing_status = "";
    /**
     * Set by querySkuDetails and read by every later callback, so querySkuDetails must run before
     * any purchase result is handled.
     */
    private Packs selectedPack;
    private String txnId;

    /**
     * Filled only in onProductDetailsResponse, from the activity's product list, to learn how many
     * products were expected.
     */
    private List<String> LIST_OF_SKUS;

    private SubscriptionManager subscriptionManager;
    private DebugLogManager logManager;

    /**
     * Holds BillingClient.ProductType.SUBS or INAPP once querySkuDetails has run and is empty
     * before that; the no-argument queryPurchases and handlePurchase's success path use it.
     */
    private String productType = "";
    /**
     * Time of the last completePayment call in SystemClock.elapsedRealtime milliseconds. It is
     * shared by the consume, acknowledge and failure paths, so within one second only the first of
     * them reaches completePayment.
     */
    private long mLastClickTime = 0;

    /**
     * Creates the instance on first call under the class lock. It does not build the billing
     * client, so initBillingClient must be called before any query, or billingClient is still
     * null.
     */
    public static synchronized BillingClientManager getInstance() {
        if (instance == null) {
            instance = new BillingClientManager();
        }
        return instance;
    }

    /**
     * Replaces the context, managers and client on each call. The purchase listener passes results
     * to onPurchasesUpdated, and passing this to startConnection sends setup and disconnect events
     * to the two connection callbacks below.
     */
    public void initBillingClient(final Context mContext) {
        context = mContext;
        subscriptionManager = new SubscriptionManager();
        logManager = DebugLogManager.getInstance();
        billingClient = BillingClient.newBuilder(context).setListener((billingResult, list) -> onPurchasesUpdated(billingResult, list)).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    /**
     * Closes the connection if the client still reports ready. No reconnect is attempted here, so
     * a later connection needs another initBillingClient call.
     */
    @Override
    public void onBillingServiceDisconnected() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Only logs the setup result; no query waits for it.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        logManager.logsForDebugging(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
    }

    /**
     * Checks a product-details result against the activity's expected product list and writes log
     * lines only. It changes no purchase state and launches nothing.
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailslist) {
        if (billingResult != null) {
            int response = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (response) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                    // Expected count comes from RechargeActivity.prod_list; this cast throws if
                    // the context is any other type.
                    LIST_OF_SKUS = ((RechargeActivity) context).prod_list;
                    int expectedSkuDetailsCount = LIST_OF_SKUS.size();
                    if (productDetailslist == null) {
                        Log.e(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", " + "Found null SkuDetails. Check to see if the SKUs you requested are correctly published " + "in the Google Play Console.");
                    } else {
                        // Keyed by product id, so duplicates count once. Three expected ids
                        // returned as three entries, two of them sharing an id, give a map size of
                        // 2 and the mismatch error below.
                        Map<String, ProductDetails> skuDetailsMap = new HashMap<>();
                        for (ProductDetails details : productDetailslist) {
                            skuDetailsMap.put(details.getProductId(), details);
                        }
                        int newSkuDetails = skuDetailsMap.size();
                        if (newSkuDetails == expectedSkuDetailsCount) {
                            Log.i(TAG, "onSkuDetailsResponse: Found " + newSkuDetails + " SkuDetails");
                        } else {
                            Log.e(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", " + "Found " + newSkuDetails + " SkuDetails. Check to see if the SKUs you requested are" + " correctly published in the Google Play Console.");
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.NETWORK_ERROR:
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
            }
        } else {
            logManager.logsForDebugging(TAG, "onSkuDetailsResponse: null BillingResult");
        }
    }

    /**
     * Starts a purchase. It stores the pack and transaction id for the later callbacks, picks the
     * product type, asks for the details of that single product, and launches the billing flow
     * from the details callback. The purchase outcome then arrives in onPurchasesUpdated.
     */
    public void querySkuDetails(Packs mSelectedPack, String txnId) {

        selectedPack = mSelectedPack;
        this.txnId = txnId;

        final String id = mSelectedPack.getIn_app_product_id();
        // Pack type "subscription", in any letter case, means a subscription product; any other
        // value is treated as a one-time in-app product.
        if (selectedPack.getPackType().equalsIgnoreCase("subscription")) {
            productType = BillingClient.ProductType.SUBS;
        } else {
            productType = BillingClient.ProductType.INAPP;
        }
        logManager.logsForDebugging(TAG, "querySkuDetails-type" + productType + " and id->" + id);

        // The query always holds exactly one product, the pack's in-app product id.
        ImmutableList<QueryProductDetailsParams.Product> productList =
                ImmutableList.from(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            // check billingResult
            // process returned productDetailsList
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                // A null or empty product list launches nothing and reports nothing. A non-OK
                // result (no billing service, for one) ends the purchase as a failed one, below.
                if (productDetailsList != null && productDetailsList.size() > 0) {
                    logManager.logsForDebugging(TAG, "querySkuDetails " + productDetailsList.get(0).getTitle());
                    ProductDetails productDetails = productDetailsList.get(0);
                    try {

                        String offerToken = "";
                        ImmutableList productDetailsParamsList;
                        // ProductType.SUBS has the value "subs", so this matches the subscription
                        // branch chosen above.
                        if (productType.equalsIgnoreCase("subs")) {
                            // Subscriptions need an offer token; the first offer listed is used. A
                            // product with no offers throws here and lands in the catch below.
                            offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                            productDetailsParamsList =
                                    ImmutableList.from(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(productDetails)
                                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                    // for a list of offers that are available to the user Make sure to pass in a valid offer token.
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );
                        } else {
                            productDetailsParamsList =
                                    ImmutableList.from(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(productDetails)
                                                    .build()
                                    );
                        }

                        final BillingFlowParams billingFlowParams =
                                BillingFlowParams.newBuilder()
                                        .setObfuscatedAccountId(txnId)
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                        // Only the launch result is logged here; the user's choice arrives later
                        // through onPurchasesUpdated.
                        final BillingResult launchResult = billingClient.launchBillingFlow(((RechargeActivity) context), billingFlowParams);
                        logManager.logsForDebugging(TAG, "response code::" + launchResult.getResponseCode());
                        logManager.logsForDebugging(TAG, "response debug message::" + launchResult.getDebugMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.purchaseException.name(), 0, String.valueOf(e.getMessage()), selectedPack.getName(), "", txnId, "", "", "", "", "", "google", "", selectedPack.getPackType(), false);
                    }
                }
            } else {
                onPurchasesUpdated(billingResult, null);
            }
        });
        // Written as soon as the request is queued, before the details callback runs.
        Log.i(TAG, "querySkuDetailsAsync");
    }

    /**
     * Asks for the user's current purchases of the given type. If the client is not ready it logs
     * and sends a purchaseException event, but still issues the query. The catch also covers a
     * null selectedPack. Results go to onQueryPurchasesResponse.
     */
    public void queryPurchases(String type) {
        if (!billingClient.isReady()) {
            logManager.logsForError(TAG, "queryPurchases: BillingClient is not ready");
            try {
                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.purchaseException.name(), 0, "billingClient not ready", selectedPack.getName(), "", txnId, "", "", "", "", "", "google", "", type, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logManager.logsForDebugging(TAG, "queryPurchases: SUBS");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), this);
    }

    /**
     * Receives the answers to both queryPurchases methods and logs only the response code.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        logManager.logsForDebugging(TAG, "onQueryPurchasesResponse: billingResult Response Code::" + billingResult.getResponseCode());
    }

    /**
     * Handles the purchase screen's result and the non-OK details result passed in by
     * querySkuDetails. Any non-OK code is first sent as a purchaseStatus event carrying that code.
     * The switch then records billing_status, and each failure goes to
     * handledFailedConsumablePurchases with no purchase. OK hands each purchase to handlePurchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        logManager.logsForDebugging(TAG, "onPurchasesUpdated: billingResult Response Code::" + billingResult.getResponseCode());
        int response = billingResult.getResponseCode();
        AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
        String debugMessage = billingResult.getDebugMessage();
        // "NA" stays when selectedPack is null or its name or type is null or empty.
        String packName = "NA";
        String packType = "NA";

        if (response != BillingClient.BillingResponseCode.OK) {
            if (selectedPack != null) {
                if (selectedPack.getName() != null && !selectedPack.getName().isEmpty()) {
                    packName = selectedPack.getName();
                }
                if (selectedPack.getPackType() != null && !selectedPack.getPackType().isEmpty()) {
                    packType = selectedPack.getPackType();
                }
            }
            try {
                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.purchaseStatus.name(), response, "", packName, "", txnId, "", "", "", appSharedPrefs.getUserType(), "", "google", "", packType, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (response) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                billing_status = billingResult.getResponseCode() + ":BILLING_UNAVAILABLE";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                handledFailedConsumablePurchases(billingResult, null, "BILLING_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                billing_status = billingResult.getResponseCode() + ":ITEM_UNAVAILABLE";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                handledFailedConsumablePurchases(billingResult, null, "ITEM_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                billing_status = billingResult.getResponseCode() + ":DEVELOPER_ERROR";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                if (subscriptionManager != null) {
                    subscriptionManager.orderId = txnId;
                }
                handledFailedConsumablePurchases(billingResult, null, "DEVELOPER_ERROR");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                billing_status = billingResult.getResponseCode() + ":USER_CANCELED";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                handledFailedConsumablePurchases(billingResult, null, "USER_CANCELED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                billing_status = billingResult.getResponseCode() + ":SERVICE_UNAVAILABLE";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                handledFailedConsumablePurchases(billingResult, null, "SERVICE_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.OK:
                billing_status = billingResult.getResponseCode() + ":OK";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);

                // OK with a null list does nothing more.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        try {
                            // Marks at most one purchase as the first-time-user purchase. When the
                            // user is new and the new-user-purchase flag is set, the flag is
                            // cleared and isFTU becomes true. Later purchases then report false.
                            boolean isFTU = false;
                            if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserPurchase()) {
                                appSharedPrefs.setNewUserPurchase(false);
                                isFTU = true;
                            }
                            // requireNonNull throws for a purchase without an order id, which
                            // sends the purchaseException event below instead.
                            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.purchaseSuccess.name(), response, "", selectedPack.getName(), Objects.requireNonNull(purchase.getOrderId()), txnId, "", "", "", "", "", "google", "", selectedPack.getPackType(), isFTU);
                        } catch (Exception e) {
                            // Runs after the try may already have cleared the flag. A new user
                            // whose first purchase has no order id is therefore reported with
                            // isFTU false.
                            boolean isFTU = false;
                            if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserPurchase()) {
                                appSharedPrefs.setNewUserPurchase(false);
                                isFTU = true;
                            }
                            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.purchaseException.name(), response, String.valueOf(e), selectedPack.getName(), "", txnId, "", "", "", "", "", "google", "", selectedPack.getPackType(), isFTU);
                        }
                        // Runs for each purchase, whether the analytics report above succeeded or
                        // threw.
                        handlePurchase(purchase);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.ERROR:
                billing_status = billingResult.getResponseCode() + ":ERROR";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                logManager.logsForError(TAG, "onPurchasesUpdated: " + response + " " + debugMessage);
                handledFailedConsumablePurchases(billingResult, null, "ERROR");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                billing_status = billingResult.getResponseCode() + ":FEATURE_NOT_SUPPORTED";
                logManager.logsForError(TAG, "onPurchasesUpdated: " + response + " " + debugMessage);
                handledFailedConsumablePurchases(billingResult, null, "FEATURE_NOT_SUPPORTED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                billing_status = billingResult.getResponseCode() + ":SERVICE_DISCONNECTED";
                logManager.logsForDebugging(TAG, "onPurchases" + billing_status);
                handledFailedConsumablePurchases(billingResult, null, "SERVICE_DISCONNECTED");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                billing_status = billingResult.getResponseCode() + ":ITEM_ALREADY_OWNED";
                logManager.logsForError(TAG, "onPurchasesUpdated: " + response + " " + debugMessage);
                handledFailedConsumablePurchases(billingResult, null, "ITEM_ALREADY_OWNED");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                billing_status = billingResult.getResponseCode() + ":ITEM_NOT_OWNED";
                logManager.logsForError(TAG, "onPurchasesUpdated: " + response + " " + debugMessage);
                handledFailedConsumablePurchases(billingResult, null, "ITEM_NOT_OWNED");
                break;
            // Codes without a case of their own, such as NETWORK_ERROR or SERVICE_TIMEOUT, are
            // failed with reason "NA" and leave billing_status unchanged.
            default:
                handledFailedConsumablePurchases(billingResult, null, "NA");
                logManager.logsForDebugging(TAG, "onPurchasesUpdated: " + response + " " + debugMessage);
                break;
        }
    }

    /**
     * Only purchases in the PURCHASED state go on; pending ones are logged and left alone. The
     * branch reads selectedPack, so the pack from querySkuDetails must still be set. Subscriptions
     * are acknowledged, and other products are consumed so they can be bought again.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase != null) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                logManager.logsForDebugging(TAG, "handlePurchase: purchase state " + purchase.getPurchaseState());
                return;
            }
            if (selectedPack.getPackType().equalsIgnoreCase("subscription")) {
                acknowledgePurchase(purchase);
            } else {
                consumePurchase(purchase);
            }
        }
    }

    /**
     * Consumes the purchase by token. The listener turns each result code into its constant's name
     * for the failure reason. OK goes to the success handler, and an unlisted code gets reason
     * "NA".
     */
    private void consumePurchase(final Purchase purchase) {
        logManager.logsForError(TAG, "consumePurchase: " + purchase.getPurchaseToken());
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handledSuccessConsumablePurchases(billingResult, purchase);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                handledFailedConsumablePurchases(billingResult, purchase, "SERVICE_TIMEOUT");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                handledFailedConsumablePurchases(billingResult, purchase, "FEATURE_NOT_SUPPORTED");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                handledFailedConsumablePurchases(billingResult, purchase, "SERVICE_DISCONNECTED");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                handledFailedConsumablePurchases(billingResult, purchase, "USER_CANCELED");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                handledFailedConsumablePurchases(billingResult, purchase, "SERVICE_UNAVAILABLE");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                handledFailedConsumablePurchases(billingResult, purchase, "BILLING_UNAVAILABLE");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                handledFailedConsumablePurchases(billingResult, purchase, "ITEM_UNAVAILABLE");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                handledFailedConsumablePurchases(billingResult, purchase, "DEVELOPER_ERROR");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                handledFailedConsumablePurchases(billingResult, purchase, "ERROR");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                handledFailedConsumablePurchases(billingResult, purchase, "ITEM_ALREADY_OWNED");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                handledFailedConsumablePurchases(billingResult, purchase, "ITEM_NOT_OWNED");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR) {
                handledFailedConsumablePurchases(billingResult, purchase, "NETWORK_ERROR");
            } else {
                handledFailedConsumablePurchases(billingResult, purchase, "NA");
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Shared failure path for the purchase flow and for consume. It first re-queries purchases of
     * the current product type, works out the first-time-user flag, and, when a pack is selected,
     * calls completePayment with status false. It then sends a purchaseFailed event. Exceptions
     * are printed and swallowed.
     */
    private void handledFailedConsumablePurchases(BillingResult billingResult, Purchase purchase, String failreason) {
        queryPurchases();
        AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
        try {
            boolean isFTU = false;
            if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserPurchase()) {
                appSharedPrefs.setNewUserPurchase(false);
                isFTU = true;
            }
            // Without a selected pack, completePayment is not called and the event carries "NA"
            // for name and type.
            String packName = "NA", packType = "NA";
            if (selectedPack != null) {
                packName = selectedPack.getName();
                packType = selectedPack.getPackType();
                selectedPack.setPaymentOption("googlepay");

                // preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    // Returning here also skips the purchaseFailed event below, so a second
                    // failure within one second of any completion is neither completed nor
                    // reported.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The reason is this failure's own code and name, e.g. "8:ITEM_NOT_OWNED" for a
                // failed consume, and the status says the payment did not go through.
                subscriptionManager.completePayment(purchase, billingResult.getResponseCode() + ":" + failreason, false, txnId, selectedPack);
            }
            // Sends code 0 with the reason name; the real response code appears only in the
            // completePayment reason above.
            FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.purchaseFailed.name(), 0, failreason, packName, "", txnId, "", "", "", "", "", "google", "", packType, isFTU);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful consume. It re-queries purchases of the current type, then reports
     * success to completePayment with reason "0:Ok", unless another completion happened less than
     * a second ago. A null selectedPack skips the completion.
     */
    private void handledSuccessConsumablePurchases(BillingResult billingResult, Purchase purchase) {
        queryPurchases(productType);
        if (selectedPack != null) {
            selectedPack.setPaymentOption("googlepay");

            // preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            subscriptionManager.completePayment(purchase, billingResult.getResponseCode() + ":Ok", true, txnId, selectedPack);
            logManager.logsForDebugging(TAG, "onPurchases Updated consumeAsync, purchases token removed: $purchaseToken");
        }
    }

    /**
     * Acknowledges a subscription purchase once. A purchase already acknowledged makes no request
     * and no completePayment call. Both listener branches apply the same one-second check on
     * mLastClickTime before completing.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.isAcknowledged() == false) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        logManager.logsForDebugging(TAG, "Purchase acknowledged :: " + billingResult.getResponseCode());

                        // preventing multiple clicks, using threshold of 1 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        subscriptionManager.completePayment(purchase, billingResult.getResponseCode() + ":Ok", true, txnId, selectedPack);
                    } else {
                        logManager.logsForDebugging(TAG, "Purchase acknowledged 1:: " + billingResult.getResponseCode());

                        // preventing multiple clicks, using threshold of 1 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // Both outcomes call completePayment: OK gives "0:Ok" with status true; a
                        // failure gives, for example, "6:Failed" with status false.
                        subscriptionManager.completePayment(purchase, billingResult.getResponseCode() + ":Failed", false, txnId, selectedPack);
                    }
                }
            };
            // Logged here, but the listener reads txnId when it runs, so it uses whatever value
            // the field holds by then.
            logManager.logsForDebugging(TAG, "transaction Id :: " + txnId);
            // The purchase token identifies which purchase the store should mark as acknowledged.
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Same query as the typed version but uses the productType field. A client that is not ready
     * is only logged, with no event. Results go to onQueryPurchasesResponse.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), this);
    }

    /**
     * Stops early when isUnchangedPurchaseList says so, skips a null list, and otherwise hands the
     * list to logAcknowledgementStatus.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (isUnchangedPurchaseList(purchasesList)) {
            return;
        }
        if (purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    /**
     * Calls isAcknowledged on each purchase; the returned values are not stored. An empty list
     * does nothing.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            purchase.isAcknowledged();
        }
    }

    /**
     * Returns false for every list, so processPurchases never stops at its first check.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        return false;
    }
}
