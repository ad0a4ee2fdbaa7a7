/*
 * Turns a Play Billing response code into a user-facing failure message and icon and shows them in
 * AppHelper's custom dialog. The constructor stores the code and item name and sets a default
 * message. displayInAppMessage then replaces the message and icon for each code it recognizes
 * before it opens the dialog, so it should be called after construction and can be called again
 * with the same result.
 */
package com.apps.just4laughs.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.apps.just4laughs.R;

public class ShowInAppBillingMessages {
    private Context context;
    private int billingCode;
    private String itemName;
    private String googleGPAId;
    private View.OnClickListener alertClickListener;
    private String message = "Oops! Your payment is failed. Please try again";
    /**
     * This icon stays in place for any code the switch does not list. USER_CANCELED sets the same
     * icon explicitly.
     */
    private int icon = R.drawable.payment_failed_correct_red_info_icon;


    /**
     * code is compared against BillingClient.BillingResponseCode values, and packname is inserted
     * into most messages as the item name.
     */
    public ShowInAppBillingMessages(Context mContext, int code, String packname, String GPAId) {
        this.context = mContext;
        this.billingCode = code;
        this.itemName = packname;
        this.googleGPAId = GPAId;
        Log.d("ShowInAppBillingMessages::", "packName::" + itemName + " billing code::" + code);
        // This per-item text replaces the field's generic default and is what the dialog shows for
        // any code the switch does not match.
        this.message = "Oops! Your payment for " + itemName + " is failed. Please try again";
    }

    public void displayInAppMessage() {

        // Each case sets both message and icon, and there is no default branch. SERVICE_TIMEOUT
        // and SERVICE_UNAVAILABLE produce identical text, as do ITEM_ALREADY_OWNED and
        // ITEM_NOT_OWNED.
        switch (billingCode) {
            case BillingResponseCode.SERVICE_TIMEOUT:
                message = "Oops! Your payment for " + itemName + " is failed. We are unable to connect to the Google Play Payment Service at this moment. Please try again after some time.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                message = "Oops! Your payment for " + itemName + " is failed. It seems your device does not support the Google Play Billing feature, possibly due to an outdated Play Store version or you have been logged out from your Play Store account. Please check the Play Store app to resolve this issue. Thank you for your understanding.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
                // This is the only message in the switch that leaves out the item name.
                message = "Sorry! No payment can be done through Google Play.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.NETWORK_ERROR:
                message = "Oops! Your payment for " + itemName + " is failed. Don't worry, any money deducted is safe with us and will be uploaded to your credit accordingly. If you still face issues, please write to us.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.USER_CANCELED:
                message = "Your payment for " + itemName + " is cancelled. Don't worry, any money deducted is safe with us and will be uploaded to your credit accordingly. If you still face issues, please write to us.";
                icon = R.drawable.payment_failed_correct_red_info_icon;
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                message = "Oops! Your payment for " + itemName + " is failed. We are unable to connect to the Google Play Payment Service at this moment. Please try again after some time.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.BILLING_UNAVAILABLE:
                message = "Oops! Your payment for " + itemName + " is failed. Please ensure the Play Store app is updated, check your payment details, and verify if your country is supported.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
                message = "Oops! Your payment for " + itemName + " is failed. It seems the item you are trying to purchase is not available in your country.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                // DEVELOPER_ERROR points the user to other packs and uses the transaction-failed
                // icon instead of the pack-unavailable one.
                message = "Oops! There is some issue with this " + itemName + ". Please try other packs.";
                icon = R.drawable.transaction_payment_failed_error_icon1;
                break;
            case BillingResponseCode.ERROR:
                message = "Oops! Your payment for " + itemName + " is failed. There is a problem with Google Play payment. Try again later or contact Google Play support for further assistance.";
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                message = "Oops! Your payment for " + itemName + " is failed. Please try again.";
                icon = R.drawable.transaction_payment_failed_error_icon1;
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                message = "Oops! Your payment for " + itemName + " is failed. Please try again.";
                icon = R.drawable.transaction_payment_failed_error_icon1;
                break;
        }
        // The dialog gets an empty title, the chosen message and icon, OK text for the button and
        // a white colour. The listener's onClick body is empty, so a click does nothing beyond
        // whatever openCustomDialog itself does.
        AppHelper.getInstance().openCustomDialog(context,
                "",
                message,
                context.getString(R.string.ok),
                icon,
                true,
                true,
                null,
                context.getString(R.string.ok),
                true,
                context.getColor(R.color.white),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }
}
