/*
 * Takes a pack purchase from the list of packs up to the hand-off to Play billing. onCreate sets
 * up the list and the billing client, and callGetPacks then refills packs and prod_list together
 * from the server reply. Buying opens a bottom sheet of payment options, and payWith routes the
 * chosen option. Only googlepay goes on, through the prod_list check and initiateTransaction, to
 * BillingClientManager.querySkuDetails with the server's txnId, while every other option ends in
 * an alert. One progress dialog and one bottom sheet at a time are used, and each network callback
 * stops early if the screen is finishing.
 */
package com.apps.just4laughs.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.RechargePackAdapter;
import com.apps.just4laughs.billing.BillingClientManager;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.Recharge;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ShowInAppBillingMessages;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The recharge screen: the packs that the server offers (getPacks) and the user's balance. Buy
 * goes through RechargePackAdapter to the payment option of the pack: for Google Play a
 * transaction id from the server (initiateTransaction), then Play billing (BillingClientManager),
 * which reports the outcome to the server through SubscriptionManager.completePayment.
 * Extra "isVip": open at the VIP (subscription) packs.
 */
public class RechargeActivity extends AppCompatActivity {

    private static final String TAG = "RechargeActivity::";
    private static RechargeActivity instance;

    public FirebaseAnalytics mFirebaseAnalytics;
    /** The Play product ids of the packs on screen. */
    public List<String> prod_list = new ArrayList<>();

    /**
     * The adapter holds this same list. It is cleared and refilled in place, so
     * notifyDataSetChanged is enough to update the screen.
     */
    private final ArrayList<Packs> packs = new ArrayList<>();
    private RechargePackAdapter adapter;
    private RecyclerView uiRv_packs;
    private TextView uiTv_balance, uiTv_alert;
    private ProgressDialog progressDialog;
    private BottomSheetDialog paymentOptionsSheet;
    /**
     * This is read from the intent once and used only by showPacks, to decide whether to scroll.
     */
    private boolean isVip;

    /** The last recharge screen created (payment answers may arrive after it has closed: callers check isFinishing). */
    public static RechargeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MyAppContext.setInstance(TAG, this);
        setContentView(R.layout.activity_recharge);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Recharge_Screen_opened", null);
        isVip = getIntent().getBooleanExtra("isVip", false);

        uiTv_balance = findViewById(R.id.recharge_tvBalance);
        uiTv_alert = findViewById(R.id.recharge_tvAlert);
        uiRv_packs = findViewById(R.id.recharge_rvPacks);
        findViewById(R.id.recharge_ivBack).setOnClickListener(v -> finish());
        uiRv_packs.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over the empty list, and showPacks fills the list later.
        adapter = new RechargePackAdapter(this, packs, false, "", new HashMap<>());
        uiRv_packs.setAdapter(adapter);

        // The billing client is initialised before the packs are requested, so it exists before
        // any buy can reach querySkuDetails.
        BillingClientManager.getInstance().initBillingClient(this);
        callGetPacks(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, not only on create.
        MyAppContext.setInstance(TAG, this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, so a showing dialog does not outlive
        // its activity.
        dismiss();
        super.onDestroy();
    }

    public void showProgressDialog() {
        // The dialog is created lazily once and then reused. Because it cannot be cancelled, only
        // dismiss() closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        // Nothing is shown on a finishing screen, and a dialog that is already up is left as it
        // is.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** Closes the progress dialog, if it is showing. */
    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server for the packs and the balance. A refresh (after a payment) keeps the list on
     * screen and shows no progress dialog.
     */
    public void callGetPacks(boolean isRefresh) {
        // When offline, an alert appears, no request is sent and no progress dialog is shown.
        if (!AppHelper.getInstance().isInternetOn()) {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.no_internet_connection));
            return;
        }
        // A refresh neither shows nor dismisses the dialog, and the callbacks below skip dismiss
        // under the same flag, so show and dismiss stay paired.
        if (!isRefresh) {
            showProgressDialog();
        }
        JsonObject request = new JsonObject();
        request.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        request.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());
        request.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks request " + request);
        ApiClient.getApiService().getPacks(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // This returns before dismiss, because onDestroy has already closed the dialog.
                if (isFinishing()) {
                    return;
                }
                if (!isRefresh) {
                    dismiss();
                }
                JsonObject body = response.body();
                DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks response " + body);
                // The reply fails if the response is not 2xx, has no body, has no status, or has a
                // status other than "success" (case ignored). The server's reason is shown when
                // there is one, and the generic error otherwise.
                if (!response.isSuccessful() || body == null || !body.has("status")
                        || !body.get("status").getAsString().equalsIgnoreCase("success")) {
                    String reason = body != null && body.has("reason") ? body.get("reason").getAsString() : getString(R.string.error_generic);
                    AppHelper.getInstance().showAlertDialog(RechargeActivity.this, reason);
                    return;
                }
                // Gson maps the whole reply object onto Recharge.
                showPacks(new Gson().fromJson(body, Recharge.class));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForError(TAG, "getPacks " + t);
                if (isFinishing()) {
                    return;
                }
                if (!isRefresh) {
                    dismiss();
                }
                AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
            }
        });
    }

    private void showPacks(Recharge recharge) {
        uiTv_balance.setText(getString(R.string.recharge_balance, recharge.getCreditBalance()));
        // The alert text is shown only when it is non-empty, and it is hidden otherwise, so a
        // stale message from an earlier load does not stay visible.
        if (recharge.getAlertMsg() != null && !recharge.getAlertMsg().isEmpty()) {
            uiTv_alert.setText(recharge.getAlertMsg());
            uiTv_alert.setVisibility(View.VISIBLE);
        } else {
            uiTv_alert.setVisibility(View.GONE);
        }
        // Both lists are rebuilt from scratch on every load, so prod_list holds each pack's
        // product id in list order, null ids included. For example, packs A ("p1") and B (no id)
        // give ["p1", null].
        packs.clear();
        prod_list.clear();
        if (recharge.getPacks() != null) {
            packs.addAll(recharge.getPacks());
        }
        for (Packs pack : packs) {
            prod_list.add(pack.getIn_app_product_id());
        }
        adapter.notifyDataSetChanged();
        // The list scrolls to the first pack whose packType is "subscription", ignoring case. If
        // there is none, the list stays at the top.
        if (isVip) {
            for (int i = 0; i < packs.size(); i++) {
                if ("subscription".equalsIgnoreCase(packs.get(i).getPackType())) {
                    uiRv_packs.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /** A guest's bottom sheet: the one payment option of the pack. */
    public void openBottomSheet(Packs pack, String paymentOption) {
        List<String> options = new ArrayList<>();
        options.add(paymentOption);
        showPaymentOptions(pack, options);
    }

    /** The bottom sheet with every payment option of the pack. */
    public void initBottomPaymentOptions(Packs pack) {
        showPaymentOptions(pack, pack.getPaymentOptions());
    }

    private void showPaymentOptions(Packs pack, List<String> options) {
        // Only one sheet is open at a time: an open one is dismissed before a new one is built.
        if (paymentOptionsSheet != null && paymentOptionsSheet.isShowing()) {
            paymentOptionsSheet.dismiss();
        }
        paymentOptionsSheet = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_payment_options, null);
        ((TextView) sheet.findViewById(R.id.paymentOptions_tvPack)).setText(pack.getName());
        LinearLayout list = sheet.findViewById(R.id.paymentOptions_llOptions);
        for (String option : options) {
            // The row is inflated against the list so it gets its layout params, but it is not
            // attached there, because addView adds it explicitly below.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_payment_option, list, false);
            row.setText(paymentOptionName(option));
            row.setOnClickListener(v -> {
                // Each row closes the sheet and then pays with its own option, which the lambda
                // captures.
                paymentOptionsSheet.dismiss();
                payWith(pack, option);
            });
            list.addView(row);
        }
        paymentOptionsSheet.setContentView(sheet);
        paymentOptionsSheet.show();
    }

    /**
     * Known option ids are matched to display strings case-insensitively, and unknown ids are
     * shown as they are. For example, "CashFree" gives the cashfree text, while "upi" shows "upi".
     */
    private String paymentOptionName(String option) {
        if (option.equalsIgnoreCase("googlepay")) {
            return getString(R.string.payment_option_googlepay);
        } else if (option.equalsIgnoreCase("cashfree")) {
            return getString(R.string.payment_option_cashfree);
        } else if (option.equalsIgnoreCase("gopay")) {
            return getString(R.string.payment_option_gopay);
        }
        return option;
    }

    private void payWith(Packs pack, String option) {
        // googlepay goes to verifyBillingList and gopay to startGopayPayment. Everything else,
        // cashfree included, goes to callRequestTransactionId, which rejects any type other than
        // googlepay.
        if (option.equalsIgnoreCase("googlepay")) {
            verifyBillingList(pack);
        } else if (option.equalsIgnoreCase("gopay")) {
            startGopayPayment(pack);
        } else {
            callRequestTransactionId(pack, option);
        }
    }

    /**
     * Google Play: the pack's product must be one of the products listed on this screen; then a
     * transaction id is asked for and Play billing takes over.
     */
    public void verifyBillingList(Packs pack) {
        // A pack with no product id, or one whose id is not among the packs on screen, gets the
        // ITEM_UNAVAILABLE message and no server call.
        if (pack.getIn_app_product_id() == null || !prod_list.contains(pack.getIn_app_product_id())) {
            new ShowInAppBillingMessages(this, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, pack.getName(), "").displayInAppMessage();
            return;
        }
        callRequestTransactionId(pack, "googlepay");
    }

    /** GoPay needs its own app and account, which this build does not carry. */
    public void startGopayPayment(Packs pack) {
        AppHelper.getInstance().showAlertDialog(this, getString(R.string.payment_option_unavailable, getString(R.string.payment_option_gopay)));
    }

    /**
     * Asks the server for a transaction id for the pack; with Google Play the purchase then starts
     * with that id. Other gateways are not part of this build.
     */
    public void callRequestTransactionId(Packs pack, String paymentType) {
        // Any type other than googlepay stops here, before the connectivity check and before any
        // dialog is shown.
        if (!paymentType.equalsIgnoreCase("googlepay")) {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.payment_option_unavailable, paymentOptionName(paymentType)));
            return;
        }
        if (!AppHelper.getInstance().isInternetOn()) {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.no_internet_connection));
            return;
        }
        showProgressDialog();
        // The "+" is stripped, so "+91" is sent as "91". getPacks, by contrast, sends the stored
        // value unchanged.
        String callingCode = AppSharedPrefs.getInstance().getCallingCode().replace("+", "");
        JsonObject request = new JsonObject();
        request.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        request.addProperty("pack_id", pack.getPack_id());
        request.addProperty("payment_type", paymentType);
        request.addProperty("calling_code", callingCode);
        DebugLogManager.getInstance().logsForDebugging(TAG, "initiateTransaction request " + request);
        ApiClient.getApiService().initiateTransaction(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (isFinishing()) {
                    return;
                }
                // Once past the finishing check, the dialog is closed whatever the outcome.
                dismiss();
                JsonObject body = response.body();
                DebugLogManager.getInstance().logsForDebugging(TAG, "initiateTransaction response " + body);
                // The purchase goes ahead only with a 2xx response, a body, a txnId and the status
                // "success". The server's txnId goes with the pack to querySkuDetails.
                if (response.isSuccessful() && body != null && body.has("txnId")
                        && body.get("status").getAsString().equalsIgnoreCase("success")) {
                    BillingClientManager.getInstance().querySkuDetails(pack, body.get("txnId").getAsString());
                } else {
                    // The fallback here is unable_to_buy_pack, not the generic error used by
                    // getPacks.
                    String reason = body != null && body.has("reason") ? body.get("reason").getAsString() : getString(R.string.unable_to_buy_pack);
                    AppHelper.getInstance().showAlertDialog(RechargeActivity.this, reason);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The failure is logged before the finishing check, so it is recorded even when
                // the screen has closed.
                DebugLogManager.getInstance().logsForError(TAG, "initiateTransaction " + t);
                if (isFinishing()) {
                    return;
                }
                dismiss();
                AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
            }
        });
    }
}
