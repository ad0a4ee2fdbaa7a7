/*
 * Stand-in for RecordView (com.github.3llomi:RecordView, a JitPack library not served here): the
 * strip shown while the mic button is held. It times the recording and reports start, finish
 * (or "less than a second") and cancel to the app's OnRecordListener. No slide-to-cancel, sounds
 * or animation.
 */
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecordView extends FrameLayout {

    private OnRecordListener listener;
    private boolean soundEnabled = true;
    private long startTime;
    private boolean recording;

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /** The mic button went down: recording starts. */
    void onActionDown() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        setVisibility(VISIBLE);
        if (listener != null) listener.onStart();
    }

    /** The mic button was released: under a second is too short, else the recording is done. */
    void onActionUp() {
        if (!recording) return;
        recording = false;
        long time = SystemClock.elapsedRealtime() - startTime;
        if (listener == null) return;
        if (time < 1000) {
            listener.onLessThanSecond();
        } else {
            listener.onFinish(time, false);
        }
    }

    /** The gesture was taken away (e.g. by a parent): the recording is cancelled. */
    void onActionCancel() {
        if (!recording) return;
        recording = false;
        if (listener != null) listener.onCancel();
    }
}
