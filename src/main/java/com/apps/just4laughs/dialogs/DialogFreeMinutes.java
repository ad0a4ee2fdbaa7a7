/*
 * Shows a credits popup in one of two modes fixed at construction. When free credits are used up,
 * it shows an out-of-credits message and its OK button opens the recharge screen; otherwise it
 * shows a congratulations title with the stored user message. onCreate sets up the window and
 * reads the rewarded-credits text from shared preferences, then uiInitialize finds the views,
 * fills them for the chosen mode and wires both buttons. Each button logs an analytics event and
 * dismisses the dialog.
 */
package com.apps.just4laughs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogFreeMinutes extends Dialog {
    private AppCompatImageView uiIv_closepopup, uiIv_freecreditsicon;
    private TextView uiBtn_buyNow;
    private TextView uiTv_earncredits;
    private TextView uiTv_earncreditsok;
    private TextView uiTv_title;
    private boolean isFreeMinsFinished;


    private String creditsRewarded;

    public DialogFreeMinutes(Context context, boolean isTimesUp) {
        super(context);
        isFreeMinsFinished = isTimesUp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView because Android rejects feature
        // requests once content is set; the transparent background lets the layout's own shape
        // show through.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_freemins);
        creditsRewarded = AppSharedPrefs.getInstance().getcreditsRewarded();
        uiInitialize();
    }


    private void uiInitialize() {
        uiTv_title = findViewById(R.id.dialog_freemins_tvtitle);
        uiIv_closepopup = findViewById(R.id.iv_dialog_close);
        uiTv_earncredits = findViewById(R.id.dialog_tvfreecredits_subtext);
        uiTv_earncreditsok = findViewById(R.id.dialog_tv_close);
        uiIv_freecreditsicon = findViewById(R.id.iv_dialogfreecredits_popup);

        uiTv_earncredits.setText(creditsRewarded);
        // Only the finished mode relabels the OK button; in the other mode it keeps the label from
        // the layout.
        if (isFreeMinsFinished) {
            uiIv_freecreditsicon.setImageResource(R.drawable.user_free_credits_icon);
            uiTv_earncredits.setText(R.string.all_free_credits_used);
            uiTv_earncreditsok.setText(R.string.get_credits);
            uiTv_title.setText(R.string.oh_no);
        } else {
            uiTv_earncredits.setText(AppSharedPrefs.getInstance().getUserMessage());
            uiIv_freecreditsicon.setImageResource(R.drawable.free_credits_icon);
            uiTv_title.setText(R.string.confratulations);
        }

        uiIv_closepopup.setOnClickListener(view -> {
            if (isFreeMinsFinished) {
                // Analytics and the recharge screen both go through the HomeActivity instance, so
                // these clicks rely on that activity being available.
                FirebaseAnalytics.getInstance(HomeActivity.getInstance()).logEvent("Free_credits_used_alert_closed", null);
            } else {
                FirebaseAnalytics.getInstance(HomeActivity.getInstance()).logEvent("Free_credits_alert_closed", null);
            }
            dismiss();
        });

        uiTv_earncreditsok.setOnClickListener(view -> {
            if (isFreeMinsFinished) {
                FirebaseAnalytics.getInstance(HomeActivity.getInstance()).logEvent("Get_Credits_Click", null);
                HomeActivity.getInstance().openRechargeScreen(false);
            } else {
                FirebaseAnalytics.getInstance(HomeActivity.getInstance()).logEvent("Free_credits_alert_closed", null);
            }
            dismiss();
        });
    }

}
