/*
 * Shows the stored background sounds in a three-column grid, plus a bottom panel for the sound the
 * user picked. The pick is held in AppHelper.selectedbgsound, not here. The refresh and panel
 * methods are public and may run before onCreateView, so each one checks for views that may not
 * exist yet. One MediaPlayer at a time streams the sound. Hiding the panel, starting a new sound,
 * tapping call and destroying the fragment all release it first.
 */
package com.apps.just4laughs.fragment;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.adapter.HomeBackgroundAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;

import observer.HomeCallback;

/**
 * Home's background sounds tab: a grid of the stored sounds (HomeBackgroundAdapter). Tapping one
 * plays it in the bottom view, whose call button picks it for a prank call (contacts).
 */
public class BackgroundFragment extends Fragment {

    private static final String TAG = "BackgroundFragment::";
    /**
     * Set in onCreate. onDestroy clears it only if it still points to this fragment, so a newer
     * instance is not wiped.
     */
    private static BackgroundFragment instance;

    /**
     * Refilled in place by updateBackgroundList. The adapter is built with this list and told to
     * redraw after each refill.
     */
    private final List<Ambiences> sounds = new ArrayList<>();
    private HomeBackgroundAdapter adapter;
    private LinearLayout bottomTestView;
    private TextView soundName;
    private MediaPlayer mediaPlayer;

    public static BackgroundFragment getInstance() {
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
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        RecyclerView list = view.findViewById(R.id.background_recycler);
        bottomTestView = view.findViewById(R.id.bg_bottom_testview);
        soundName = view.findViewById(R.id.bg_test_name);
        view.findViewById(R.id.bg_test_call).setOnClickListener(v -> {
            // Stops the preview before HomeActivity checks and requests permissions.
            stopbgMediaPlayer();
            HomeActivity.getInstance().checkandrequestPermissions();
        });
        view.findViewById(R.id.bg_test_close).setOnClickListener(v -> closeBottomSoundTestView());
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new HomeBackgroundAdapter(sounds, (HomeCallback) requireActivity());
        list.setAdapter(adapter);
        // Fills the grid now that the adapter exists; earlier refreshes skipped the notify step.
        updateBackgroundList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopbgMediaPlayer();
        if (instance == this) {
            instance = null;
        }
    }

    /** Shows the sounds stored from the server's app data. */
    public void updateBackgroundList() {
        sounds.clear();
        sounds.addAll(JustForLaughsData.instance().getAllAmbiences());
        // The adapter is null until onCreateView, which repeats this refill after creating it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the picked sound in the bottom view. */
    public void openBottomSoundtestview() {
        // The view is null until onCreateView; until then the call is ignored.
        if (bottomTestView == null) {
            return;
        }
        Ambiences sound = AppHelper.getInstance().selectedbgsound;
        // With no picked sound the name is shown empty instead of failing.
        soundName.setText(sound != null ? sound.getName() : "");
        bottomTestView.setVisibility(View.VISIBLE);
    }

    /** Plays the picked sound's audio from the server. */
    public void startbgMediaPlayer() {
        // Releases any earlier player so two previews never play together.
        stopbgMediaPlayer();
        Ambiences sound = AppHelper.getInstance().selectedbgsound;
        // Nothing plays unless there is a sound with a non-empty URL.
        if (sound == null || sound.getAudioUrl() == null || sound.getAudioUrl().isEmpty()) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            mediaPlayer.setDataSource(sound.getAudioUrl());
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            // prepareAsync returns at once and the prepared callback starts playback, so buffering
            // the stream does not block the caller.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "cannot play " + sound.getAudioUrl() + ": " + e);
            // A failed setDataSource or prepare leaves a half-built player, which is released and
            // cleared here.
            stopbgMediaPlayer();
        }
    }

    private void stopbgMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                // Release errors are ignored. The field is cleared either way, so later stops do
                // nothing.
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }

    public void closeBottomSoundTestView() {
        stopbgMediaPlayer();
        // setBottomVisiblityGone stops the player again. That second stop finds the field null and
        // does nothing.
        setBottomVisiblityGone();
    }

    public void setBottomVisiblityGone() {
        stopbgMediaPlayer();
        if (bottomTestView != null) {
            bottomTestView.setVisibility(View.GONE);
        }
    }
}
