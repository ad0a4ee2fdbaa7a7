/*
 * Fills the recharge reminder overlay from the alert JSON stored in AppSharedPrefs. Both buttons
 * remove it through HomeActivity, and the main button also opens the recharge screen.
 */
package com.apps.just4laughs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.models.RechargeBalanceAlert;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.google.gson.Gson;

/**
 * Overlay on Home telling the user to recharge (the server's showRechargeBalance), with the texts
 * of the stored rechargeBalanceAlert: its button leads to the recharge screen, close removes it.
 */
public class RechargeBalanceFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_balance, container, false);
        TextView title = view.findViewById(R.id.recharge_balance_title);
        TextView subtitle = view.findViewById(R.id.recharge_balance_text);
        TextView button = view.findViewById(R.id.recharge_balance_button);
        // Null when nothing is stored, so the layout's title, text and button label stay.
        RechargeBalanceAlert alert = new Gson().fromJson(AppSharedPrefs.getInstance().getRechargeAlert(), RechargeBalanceAlert.class);
        if (alert != null) {
            title.setText(alert.getAlerttitle());
            subtitle.setText(alert.getAlertsubtitle());
            // A null or empty button text keeps the layout's label rather than blanking the
            // button.
            if (alert.getAlertbuttontext() != null && !alert.getAlertbuttontext().isEmpty()) {
                button.setText(alert.getAlertbuttontext());
            }
        }
        button.setOnClickListener(v -> {
            HomeActivity home = HomeActivity.getInstance();
            // As in the other Home overlays, this one is removed before the recharge screen opens.
            home.removeRechargeFragment();
            home.openRechargeScreen(false);
        });
        view.findViewById(R.id.recharge_balance_close).setOnClickListener(v -> HomeActivity.getInstance().removeRechargeFragment());
        return view;
    }
}
