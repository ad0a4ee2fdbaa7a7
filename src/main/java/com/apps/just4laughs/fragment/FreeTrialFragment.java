/*
 * Fills the free trial overlay from the pack JSON stored in AppSharedPrefs and wires its two
 * buttons to HomeActivity. Whether skip is offered travels in the fragment's arguments, so the
 * choice is kept when the system recreates the fragment.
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
 * Overlay on Home offering the server's free trial pack (stored from requestAppData's
 * freeTrial[0]): its button leads to the recharge screen; skip, shown only when the server allows
 * it, removes the overlay.
 */
public class FreeTrialFragment extends Fragment {

    private static final String SKIP_ALLOWED = "skipAllowed";

    /**
     * The system recreates fragments through this no-argument constructor. Created this way
     * without arguments, the skip button stays hidden.
     */
    public FreeTrialFragment() {
    }

    public FreeTrialFragment(boolean skipAllowed) {
        Bundle args = new Bundle();
        args.putBoolean(SKIP_ALLOWED, skipAllowed);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_trial, container, false);
        // Gson gives null when the stored value is null or empty. The layout's own texts then
        // stay.
        Packs pack = new Gson().fromJson(AppSharedPrefs.getInstance().getFreeTrialPack(), Packs.class);
        if (pack != null) {
            ((TextView) view.findViewById(R.id.free_trial_title)).setText(pack.getName());
            ((TextView) view.findViewById(R.id.free_trial_text)).setText(pack.getDescription());
        }
        view.findViewById(R.id.free_trial_start).setOnClickListener(v -> {
            HomeActivity home = HomeActivity.getInstance();
            // The overlay is removed before the recharge screen opens.
            home.removeFreeTrialFragment();
            home.openRechargeScreen(false);
        });
        View skip = view.findViewById(R.id.free_trial_skip);
        // Missing arguments count as false, so skip is hidden.
        boolean skipAllowed = getArguments() != null && getArguments().getBoolean(SKIP_ALLOWED);
        skip.setVisibility(skipAllowed ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> HomeActivity.getInstance().removeFreeTrialFragment());
        return view;
    }
}
