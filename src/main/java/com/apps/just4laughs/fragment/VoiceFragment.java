package com.apps.just4laughs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.adapter.HomeVoicesAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's voices tab: a pager of the stored voices (HomeVoicesAdapter) and, while a voice's sound
 * test (echo call) runs, the bottom test view with the call's state and a stop button.
 */
public class VoiceFragment extends Fragment {

    private static VoiceFragment instance;

    private final List<Voices> voices = new ArrayList<>();
    private HomeVoicesAdapter adapter;
    private LinearLayout bottomTestView;
    private TextView testState;
    private TextView testVoiceName;

    public static VoiceFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        ViewPager pager = view.findViewById(R.id.voice_viewpager);
        bottomTestView = view.findViewById(R.id.voice_bottom_testview);
        testState = view.findViewById(R.id.voice_test_state);
        testVoiceName = view.findViewById(R.id.voice_test_name);
        view.findViewById(R.id.voice_test_stop).setOnClickListener(v -> {
            if (HomeActivity.getInstance() != null) {
                HomeActivity.getInstance().stopEcho();
            }
            resetBottomTestView();
        });
        adapter = new HomeVoicesAdapter(voices);
        pager.setAdapter(adapter);
        updateVoiceList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /** Shows the voices stored from the server's app data. */
    public void updateVoiceList() {
        voices.clear();
        voices.addAll(JustForLaughsData.instance().getAllVoices());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The sound test has started: the bottom view shows the voice and "connecting". */
    public void openBottomSoundTestView() {
        if (bottomTestView == null) {
            return;
        }
        Voices voice = AppHelper.getInstance().selectedVoice;
        testVoiceName.setText(voice != null ? voice.getName() : "");
        changeEchoState(true);
        bottomTestView.setVisibility(View.VISIBLE);
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().disableTabCLick();
        }
    }

    /** True while the echo call is connecting, false once it is connected. */
    public void changeEchoState(boolean connecting) {
        if (testState != null) {
            testState.setText(connecting ? R.string.echo_connecting : R.string.echo_connected);
        }
    }

    /** The sound test has ended: the bottom view goes away. */
    public void resetBottomTestView() {
        setBottomVisiblityGone();
    }

    /** Leaving Home while a test runs: the echo call is ended and the view closed. */
    public void closeBottomSoundTestView() {
        if (bottomTestView != null && bottomTestView.getVisibility() == View.VISIBLE && HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().stopEcho();
        }
        setBottomVisiblityGone();
    }

    public void setBottomVisiblityGone() {
        if (bottomTestView != null) {
            bottomTestView.setVisibility(View.GONE);
        }
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().enableTabCLick();
        }
    }
}
