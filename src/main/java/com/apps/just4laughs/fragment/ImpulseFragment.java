/*
 * Fills the impulse offer overlay from the pack JSON in AppSharedPrefs and routes both buttons
 * through HomeActivity's static instance.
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
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.google.gson.Gson;

/**
 * Overlay on Home offering the server's impulse pack (stored by HomeActivity from
 * requestAppData's impulsePack[0]): buy leads to the recharge screen, close removes the overlay.
 */
public class ImpulseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_impulse, container, false);
        // Null when nothing is stored, in which case the layout's own texts stay.
        Packs pack = new Gson().fromJson(AppSharedPrefs.getInstance().getImpulsePack(), Packs.class);
        if (pack != null) {
            ((TextView) view.findViewById(R.id.impulse_title)).setText(pack.getName());
            ((TextView) view.findViewById(R.id.impulse_text)).setText(getString(R.string.pack_offer, pack.getCredits(), pack.getCurrency(), pack.getPrice()));
        }
        view.findViewById(R.id.impulse_buy).setOnClickListener(v -> {
            HomeActivity home = HomeActivity.getInstance();
            // Both buttons remove the overlay. Buy then also opens the recharge screen.
            home.removeImpulseFragment();
            home.openRechargeScreen(false);
        });
        view.findViewById(R.id.impulse_close).setOnClickListener(v -> HomeActivity.getInstance().removeImpulseFragment());
        return view;
    }
}
