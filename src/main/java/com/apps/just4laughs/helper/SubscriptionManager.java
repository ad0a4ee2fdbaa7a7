/*
 * Reports a finished Google Play purchase to the backend and turns the server's answer into
 * dialogs, pack refreshes and analytics events. completePayment reads the leading billing code
 * from the reason text and builds a JSON request from the pack, the stored user and device data
 * and the Purchase. It then passes that request to getcompletePaymentResponse, which enqueues the
 * Retrofit call. The callback branches first on HTTP success and then on the body's status
 * (success, pending or anything else), and picks the Recharge or Home screen by checking what
 * MyAppContext currently holds. The current pack, order ids, billing code and calling code are
 * kept on the shared instance between the request and its asynchronous callback, so starting a
 * second payment before the first callback runs overwrites them.
 */
package com.apps.just4laughs.helper;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ShowInAppBillingMessages;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getInstance hands out one shared instance, but the constructor is public, so a directly built
 * instance has its own pack, order and code fields while still sharing the static context and
 * isInApp.
 */
public class SubscriptionManager {
    private static final String LOG_TAG = "Subscription Manager";
    private static SubscriptionManager instance = null;
    /**
     * Static flag set to true each time a completePayment request is sent; getInstance resets it
     * to false only when it creates the instance.
     */
    public static boolean isInApp = false;
    private final String payment_type = "";

    /**
     * Static, and assigned from MyAppContext only when getInstance creates the instance.
     */
    private static Context context;
    private final AppSharedPrefs sharedPrefs;
    private final Gson gson;

    /**
     * mBillingResponseCode holds the number parsed from the purchase reason, with -8 when nothing
     * could be parsed; any nonzero value makes the success and reason branches show
     * ShowInAppBillingMessages instead of the plain alert.
     */
    private int timerCount = 0, mBillingResponseCode;
    private boolean isTimerOnProgress = false;


    private final DebugLogManager logManager;
    private Packs mCurrentPack;
    /**
     * orderId is the server order id and googleOrderId the Play order id; both start as NA and are
     * sent with every analytics event of the callback.
     */
    public String orderId = "NA";
    public String googleOrderId = "NA";
    private CountDownTimer countDownTimer;
    /**
     * Country code without its plus, set in completePayment and read in the callback, where a
     * value equal to 91 suppresses many of the error and reason dialogs.
     */
    private String calling_code = "";

    public enum orderStatusEnum{
        pending, active, failed
    }

    /**
     * The context and isInApp are assigned only on first creation; later calls return the existing
     * instance untouched.
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
            context = MyAppContext.getInstance();
            isInApp = false;
        }
        return instance;
    }

    public SubscriptionManager() {
        sharedPrefs = AppSharedPrefs.getInstance();
        gson = new Gson();
        logManager = DebugLogManager.getInstance();
        // Starts at the same -8 that getmBillingResponseCode returns on a parse failure.
        mBillingResponseCode = -8;
    }

    /**
     * Returns the pack id persisted by savePendingPackFromNotify.
     */
    public String pendingPackId() {
        return sharedPrefs.getSubPendingPackId();
    }
    /**
     * Nothing is stored when packId is null or empty; otherwise orderId is stored as given, even
     * if it is null, and also replaces the in-memory orderId.
     */
    public void savePendingPackFromNotify(String packId,String orderId){

        logManager.logsForDebugging(LOG_TAG, packId +" "+orderId);
        if(packId!=null && !packId.equalsIgnoreCase("")){
            sharedPrefs.setSubPendingPackId(packId);
            sharedPrefs.setSubPendingOrderId(orderId);
            this.orderId = orderId;
        }
    }



    /**
     * Returns the integer before the first colon, so "7: Item already owned" gives 7. Input with
     * no colon, a non-numeric prefix such as "abc: x", or null (the split throws and the catch
     * handles it) gives -8.
     */
    public int getmBillingResponseCode(String inputString) {
        logManager.logsForDebugging(LOG_TAG, "getmBillingResponseCode: " + inputString);

        try {
            // The limit of 2 keeps any later colons in the second part, so "3: a: b" still yields
            // exactly two parts.
            String[] parts = inputString.split(":", 2);

            if (parts.length == 2) {
                String valueBeforeColon = parts[0].trim();
                // A non-numeric prefix throws NumberFormatException here, which the catch below
                // turns into -8.
                int code = Integer.valueOf(valueBeforeColon);
                logManager.logsForDebugging(LOG_TAG, "Value before colon: " + valueBeforeColon);
                return code;
            } else {
                logManager.logsForDebugging(LOG_TAG, "Error: No colon found in the input string.");
                return -8;
            }
        } catch (Exception e) {
            logManager.logsForDebugging(LOG_TAG, "An error occurred: " + e.getMessage());
            e.printStackTrace();
            return -8;
        }
    }

    /**
     * The pack, billing code and order id are stored before the null check, so a call with a null
     * pack still changes the fields that a pending callback reads, even though it sends nothing.
     */
    public void completePayment(Purchase purchaseobj, String purchaseReason,boolean purchaseStatus,String orderId, Packs currentPack) {

        mCurrentPack = currentPack;
        mBillingResponseCode = getmBillingResponseCode(purchaseReason);
        this.orderId = orderId;

        if (currentPack == null)
            return;

        // The progress dialog is shown only on the Recharge screen, and RechargeActivity.dismiss
        // is called at the end of onResponse or at the start of onFailure.
        if (MyAppContext.getInstance() instanceof RechargeActivity) {
            RechargeActivity.getInstance().showProgressDialog();
        }

        calling_code = AppSharedPrefs.getInstance().getCountryCode();
        // Turns "+91" into "91", the form the callback compares against; replace removes every
        // plus, not only the first.
        if (calling_code.startsWith("+")) {
            calling_code = calling_code.replace("+", "");
        }
        try {
            JsonObject completePaymentReq = new JsonObject();
            completePaymentReq.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
            completePaymentReq.addProperty("uniqueId", sharedPrefs.getUserId());
            completePaymentReq.addProperty("orderId", orderId);
            completePaymentReq.addProperty("pack_id", currentPack.getPack_id());
            completePaymentReq.addProperty("pack_name", currentPack.getName());
            completePaymentReq.addProperty("payment_type", "googlepay");
            completePaymentReq.addProperty("receipt", "test");
            completePaymentReq.addProperty("iap_id", currentPack.getIn_app_product_id());
            completePaymentReq.addProperty("calling_code", calling_code);
            // Without a Purchase the three purchase fields are sent as empty strings, so the
            // request keeps the same keys; purchaseTime is a number in one branch and a string in
            // the other.
            if (purchaseobj != null) {
                if (purchaseobj.getOrderId() != null && !purchaseobj.getOrderId().isEmpty()) {

                    // googleOrderId changes only when the Purchase carries a non-empty order id;
                    // otherwise it keeps its earlier value, which the analytics events then
                    // report.
                    this.googleOrderId = purchaseobj.getOrderId();

                }
                completePaymentReq.addProperty("purchaseToken", purchaseobj.getPurchaseToken());
                completePaymentReq.addProperty("googleOrderId", purchaseobj.getOrderId());
                completePaymentReq.addProperty("purchaseTime", purchaseobj.getPurchaseTime());
            } else {
                completePaymentReq.addProperty("purchaseToken", "");
                completePaymentReq.addProperty("googleOrderId", "");
                completePaymentReq.addProperty("purchaseTime", "");
            }
            completePaymentReq.addProperty("reason", purchaseReason);
            // Sent as a JSON boolean, not as a string.
            completePaymentReq.addProperty("status", purchaseStatus);
            completePaymentReq.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

            // When the connectivity check fails, the built request is dropped and no callback
            // runs.
            if (AppHelper.getInstance().isWorkingInternetPersent()) {
                logManager.logsForDebugging(LOG_TAG, "completePayment request: " + completePaymentReq.toString());
                isInApp = true;
                // mCurrentPack is the same object as currentPack at this point, so the name and
                // the id come from one pack.
                getcompletePaymentResponse(completePaymentReq,currentPack.getPack_id(),mCurrentPack.getName());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The call runs asynchronously. packId and packName are captured as parameters, but
     * mCurrentPack, mBillingResponseCode, orderId, googleOrderId and calling_code are read from
     * the instance at the moment the callback runs.
     */
    public void getcompletePaymentResponse(JsonObject completePaymentReq,final String packId,final String packName) {
        ApiClient.getApiService().completePayment(completePaymentReq).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // True only for a new user's first completed payment: the stored flag is cleared
                // at once, so later responses report false. onFailure repeats the same step, and
                // only one of the two runs per call.
                boolean isElasticEventNew = false;
                if(AppSharedPrefs.getInstance().getIsNewUser() && AppSharedPrefs.getInstance().getNewUserCompletePayment()){
                    isElasticEventNew = true;
                    AppSharedPrefs.getInstance().setNewUserCompletePayment(false);
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        logManager.logsForDebugging(LOG_TAG, "completePayment response: " + response.body().toString());
                        // status is read without a has check and drives the three-way split below:
                        // success, pending, or any other value.
                        String status = response.body().get("status").getAsString();
                        // Built from mCurrentPack's name and credits, and shown only when the
                        // billing code is 0.
                        final String message = "Congratulations! Your payment for " + mCurrentPack.getName() + " is successful and " + mCurrentPack.getCredits() + " credits have been credited.Enjoy!";

                        if (status.equalsIgnoreCase("success")) {
                            // The keys are tried in order (billingReason, then message, then
                            // reason) and only the first one present is handled; a success body
                            // with none of them goes straight to the analytics event.
                            if (response.body().has("billingReason")) {

                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Successful", null);
                                    RechargeActivity.getInstance().callGetPacks(true);
                                    if (!RechargeActivity.getInstance().isFinishing()) {
                                        if( mBillingResponseCode != 0) {
                                            ShowInAppBillingMessages obj = new ShowInAppBillingMessages(MyAppContext.getInstance(), mBillingResponseCode, packName, orderId);
                                            obj.displayInAppMessage();
                                        } else {
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), message);
                                        }

                                    }

                                }

                            } else if (response.body().has("message")) {

                                // Same handling as the billingReason branch: log the success,
                                // refresh packs with true, then show either the billing message or
                                // the congratulation text.
                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Successful", null);
                                    RechargeActivity.getInstance().callGetPacks(true);
                                    if (!RechargeActivity.getInstance().isFinishing()) {
                                        if( mBillingResponseCode != 0) {
                                            ShowInAppBillingMessages obj = new ShowInAppBillingMessages(MyAppContext.getInstance(), mBillingResponseCode, packName, orderId);
                                            obj.displayInAppMessage();
                                        } else {
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), message);
                                        }


                                    } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Successful", null);
                                        if (!HomeActivity.getInstance().isFinishing()) {
                                            if( mBillingResponseCode != 0) {
                                                ShowInAppBillingMessages obj  = new ShowInAppBillingMessages(MyAppContext.getInstance(),mBillingResponseCode,packName,orderId);
                                                obj.displayInAppMessage();
                                            } else {
                                                AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), message);
                                            }

                                        }
                                    }

                                }
                            } else if (response.body().has("reason")) {

                                // Unlike the other success branches, this one passes the server's
                                // reason text to the alert.
                                String reason = response.body().get("reason").getAsString();
                                if (MyAppContext.getInstance() instanceof RechargeActivity) {

                                    // Refreshes packs with false here, while the other success
                                    // paths pass true.
                                    RechargeActivity.getInstance().callGetPacks(false);
                                    if (reason != null) {
                                        // No dialog appears on a finishing screen or when the
                                        // stored calling code is 91.
                                        if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91")) {
                                            if( mBillingResponseCode != 0) {
                                                ShowInAppBillingMessages obj  = new ShowInAppBillingMessages(MyAppContext.getInstance(),mBillingResponseCode,packName,orderId);
                                                obj.displayInAppMessage();
                                            } else {
                                                AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), reason);
                                            }

                                        }
                                    } else {
                                        if (!reason.contains("0") && !RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91")) {
                                            if( mBillingResponseCode != 0) {
                                                ShowInAppBillingMessages obj  = new ShowInAppBillingMessages(MyAppContext.getInstance(),mBillingResponseCode,packName,orderId);
                                                obj.displayInAppMessage();
                                            } else {
                                                AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.unable_to_buy_pack));
                                            }


                                        }
                                    }

                                } else if (MyAppContext.getInstance() instanceof HomeActivity) {

                                    // On the Home screen this branch refreshes no packs; it only
                                    // picks between the billing message and the reason alert.
                                    if (!HomeActivity.getInstance().isFinishing()) {
                                        if (reason != null) {


                                            if (!calling_code.equalsIgnoreCase("91")){
                                                if( mBillingResponseCode != 0) {
                                                    ShowInAppBillingMessages obj  = new ShowInAppBillingMessages(MyAppContext.getInstance(),mBillingResponseCode,packName,orderId);
                                                    obj.displayInAppMessage();
                                                } else {
                                                    AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), reason);
                                                }


                                            }
                                        } else {
                                            if (!reason.contains("0")  && !calling_code.equalsIgnoreCase("91")) {

                                                if( mBillingResponseCode != 0) {
                                                    ShowInAppBillingMessages obj  = new ShowInAppBillingMessages(MyAppContext.getInstance(),mBillingResponseCode,packName,orderId);
                                                    obj.displayInAppMessage();
                                                } else {
                                                    AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), reason);
                                                }


                                            }

                                        }
                                    }

                                }
                            }
                            try {
                                // The success event is sent whichever sub-branch ran, even when no
                                // screen matched; a failing analytics call is caught so that it
                                // cannot skip the dismiss at the end of onResponse.
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.completePaymentSuccess.name(), 0, "", packId, googleOrderId, orderId, "", "", "", "", "", "google", "","NA",isElasticEventNew);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (status.equalsIgnoreCase("pending")) {


                            // A pending status opens a custom dialog on whatever MyAppContext
                            // holds, with no screen type check and no calling code check; the
                            // click listener does nothing.
                            AppHelper.getInstance().openCustomDialog(MyAppContext.getInstance(), "", MyAppContext.getInstance().getString(R.string.your_payment_for_x_is_pending, mCurrentPack.getName()), MyAppContext.getInstance().getString(R.string.ok), R.drawable.transaction_payment_pending_error_icon_red1, true, true, null, MyAppContext.getInstance().getString(R.string.ok), true, MyAppContext.getInstance().getColor(R.color.white), v -> {
                            });
                            try {
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.completePaymentPending.name(), 0, "pending", packId, googleOrderId, orderId, "", "", "", "", "", "google", "","NA",isElasticEventNew);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // Stays NA, and is reported as NA to analytics, when the body has no
                            // reason key.
                            String error = "NA";

                            if (response.body().has("reason")) {
                                error = response.body().get("reason").getAsString();

                                AppEventAnalytics.getInstance().apiFailure("completePaymentApi: ", error);
                                TPartyAnalytics.getInstance().apiFailure("completePaymentApi: ", error);

                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    // A non-empty reason is shown as it is; an empty reason is
                                    // treated as a payment still in process, so packs are
                                    // refreshed and the payment_process text is shown.
                                    if (error != null && !error.isEmpty()) {
                                        if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91"))
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), error);
                                    } else {

                                        RechargeActivity.getInstance().callGetPacks(true);
                                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_In_Process", null);
                                        if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91"))
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.payment_process));
                                    }

                                } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                                    // On the Home screen the reason is shown without checking
                                    // whether it is empty.
                                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_In_Process", null);
                                    if (!HomeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91"))
                                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), error);
                                }
                            } else {
                                // With no reason key, the Recharge screen shows unable_to_buy_pack
                                // and the Home screen shows unable_to_buy_deal.
                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                                    if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91"))
                                        AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.unable_to_buy_pack));
                                } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                                    if (!HomeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91"))
                                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.unable_to_buy_deal));
                                }
                            }

                            try {
                                // Every status other than success or pending ends in the failed
                                // event, carrying the reason text or NA.
                                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.completePaymentFailed.name(), 0, error, packId, googleOrderId, orderId, "", "", "", "", "", "google", "","NA",isElasticEventNew);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A non-2xx response is treated as in-process: the payment_process string is
                    // the error text, and its dialogs ignore the calling code check.
                    logManager.logsForError(LOG_TAG, "completePayment: failed");
                    String error = MyAppContext.getInstance().getString(R.string.payment_process);

                    AppEventAnalytics.getInstance().apiFailure("completePaymentApi: ", error);
                    TPartyAnalytics.getInstance().apiFailure("completePaymentApi: ", error);

                    try {
                        // This path uses the completePaymentPending action key, not
                        // completePaymentFailed.
                        FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.completePaymentPending.name(), 0, error, packId, googleOrderId, orderId, "", "", "", "", "", "google", "","NA",isElasticEventNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (MyAppContext.getInstance() instanceof RechargeActivity) {
                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                        // Packs are refreshed before the alert so that the Recharge screen reloads
                        // whatever the server now holds.
                        RechargeActivity.getInstance().callGetPacks(true);
                        if (!RechargeActivity.getInstance().isFinishing()) {

                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.payment_process));
                        }

                    } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                        // The Home alert here is shown without an isFinishing check.
                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.payment_process));
                    }
                }
                // Runs after every onResponse path, including a successful response with a null
                // body, so the progress dialog on the Recharge screen is always dismissed.
                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                    RechargeActivity.getInstance().dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                boolean isElasticEventNew = false;
                if(AppSharedPrefs.getInstance().getIsNewUser() && AppSharedPrefs.getInstance().getNewUserCompletePayment()){
                    isElasticEventNew = true;
                    AppSharedPrefs.getInstance().setNewUserCompletePayment(false);
                }
                logManager.logsForError(LOG_TAG, "completePayment: " + t.getMessage());

                AppEventAnalytics.getInstance().apiFailure("completePaymentApi: ", t.getMessage());
                TPartyAnalytics.getInstance().apiFailure("completePaymentApi: ", t.getMessage());

                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                    // The dismiss runs first here, before the analytics log and the pack refresh.
                    RechargeActivity.getInstance().dismiss();

                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                    RechargeActivity.getInstance().callGetPacks(true);
                    if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("91"))
                        AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.error_generic));

                } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                    // The Home screen check looks only at the calling code, not at isFinishing.
                    if(!calling_code.equalsIgnoreCase("91"))
                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.error_generic));
                }

                try {
                    // Transport failures are reported under the pending action key, with the
                    // throwable's message as the error text.
                    FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name(), ElasticEvents.ActionsKey.completePaymentPending.name(), 0, t.getMessage().toString(), packId, googleOrderId, orderId, "", "", "", "", "", "google", "","NA",isElasticEventNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
