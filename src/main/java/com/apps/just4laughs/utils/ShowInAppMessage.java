/*
 * Turns an app status code from 1 to 18 into a localized message and icon and shows them through
 * AppHelper's custom dialog. The constructor sets a default message, icon and button text and
 * stores the caller's click listener and cancel flag. displayInAppMessage overrides the message
 * and icon for each known code and passes the listener to the dialog.
 */
package com.apps.just4laughs.utils;

import android.content.Context;
import android.view.View;

import com.apps.just4laughs.R;

public class ShowInAppMessage {
    private Context context;
    private View.OnClickListener alertClickListener;
    private String message;
    private int icon;
    private int statusCode;
    private boolean iscancellable;
    private boolean showSecondButton;
    private Integer secondButtonColor;
    private String firstButtonText;
    private Integer firstButtonColor;
    private View.OnClickListener listener1;

    /**
     * code chooses the message, clickListener is handed to the dialog's button, and cancellable is
     * passed as the dialog's cancel flag.
     */
    public ShowInAppMessage(Context mContext, int code, View.OnClickListener clickListener, boolean cancellable) {
        this.statusCode = code;
        this.context = mContext;
        this.alertClickListener = clickListener;
        this.iscancellable = cancellable;
        this.firstButtonText = context.getString(R.string.ok);
        // Any code outside 1 to 18 keeps this service_not_up text and the payment-failed icon.
        // Code 2 sets the same text but with service_not_available_error_icon, so the icon is the
        // only difference.
        this.message = context.getString(R.string.service_not_up);
        this.icon = R.drawable.payment_failed_correct_red_info_icon;
    }

    public void displayInAppMessage() {
        // Logs the button settings before the switch runs.
        DebugLogManager.getInstance().logsForDebugging("hola", showSecondButton + " " + secondButtonColor + " " + firstButtonText);
        switch (statusCode) {
            case 1:
                // Codes 1, 8 and 13 format their string with the country name read from
                // AppSharedPrefs at display time, so they show the value stored at that moment.
                message = context.getString(R.string.not_live_message, AppSharedPrefs.getInstance().getCountryName());
                icon = R.drawable.service_not_available_error_icon;
                break;
            case 2:
                message = context.getString(R.string.service_not_up);
                icon = R.drawable.service_not_available_error_icon;
                break;
            case 3:
                message = context.getString(R.string.daily_otp_limit_info);
                icon = R.drawable.daily_limit_error_icon;
                break;
            case 4:
                message = context.getString(R.string.captcha_verification_failed_block_user_info);
                icon = R.drawable.not_able_process_error_icon;
                break;
            case 5:
                message = context.getString(R.string.wrong_otp_info);
                icon = R.drawable.otp_not_valid_error_icon;
                break;
            case 6:
                message = context.getString(R.string.user_migrated_to_another_device);
                icon = R.drawable.new_device_info_error_icon;
                break;
            case 7:
                message = context.getString(R.string.low_balance_info);
                icon = R.drawable.no_credit_icon;
                break;
            case 8:
                message = context.getString(R.string.no_packs_available_info, AppSharedPrefs.getInstance().getCountryName());
                icon = R.drawable.pack_not_available_error_icon;
                break;
            case 9:
                message = context.getString(R.string.thank_you_for_contacting_us);
                icon = R.drawable.thank_you_feedback_icon;
                break;
            case 10:
                message = context.getString(R.string.calling_480_incorrect_num);
                icon = R.drawable.invalid_call_error_icon;
                break;
            case 11:
                message = context.getString(R.string.calling_403_forbidden_info);
                icon = R.drawable.call_not_allowed_error_icon;
                break;
            case 12:
                message = context.getString(R.string.calling_500_603declined_error);
                icon = R.drawable.not_reachable_temporarily_error_icon;
                break;
            case 13:
                message = context.getString(R.string.sms_not_available, AppSharedPrefs.getInstance().getCountryName());
                icon = R.drawable.otp_sms_error_icon;
                break;
            case 14:
                message = context.getString(R.string.check_the_number);
                icon = R.drawable.info_error_icon;
                break;
            case 15:
                message = context.getString(R.string.cannot_connect_to_user);
                icon = R.drawable.call_not_allowed_error_icon;
                break;
            case 16:
                message = context.getString(R.string.not_receiving_otp_try_whatsapp);
                icon = R.drawable.otp_sms_error_icon;
                break;
            case 17:
                message = context.getString(R.string.not_receiving_otp);
                icon = R.drawable.otp_sms_error_icon;
                break;

            case 18:
                // Code 18 reuses the service-unavailable icon with the client_failure_message
                // text.
                message = context.getString(R.string.client_failure_message);
                icon = R.drawable.service_not_available_error_icon;
                break;

        }
        // Logs the message and icon that the switch settled on.
        DebugLogManager.getInstance().logsForDebugging("hola", message + " " + icon);
        // Unlike the billing dialog, this one attaches the caller's listener and passes the
        // constructor's cancellable flag. The first button always shows the OK string set in the
        // constructor.
        AppHelper.getInstance().openCustomDialog(context,
                "",
                message,
                firstButtonText,
                icon,
                true,
                iscancellable,
                null,
                context.getString(R.string.ok),
                true,
                firstButtonColor,
                alertClickListener);
    }
}
