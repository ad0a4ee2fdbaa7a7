/*
 * Stand-in for RecordView's listener (com.github.3llomi:RecordView, a JitPack library not served
 * here): the callbacks the app implements.
 */
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime, boolean limitReached);

    void onLessThanSecond();

    void onLock();
}
