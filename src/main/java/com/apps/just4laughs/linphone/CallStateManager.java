/*
 * Keeps a single lazily created CallStateManager and defines CallOCallState, the phases an
 * outgoing call passes through: idle, setup and ringing, connection, pause and resume, error, end
 * and release.
 */
package com.apps.just4laughs.linphone;

public class CallStateManager {
    public static CallStateManager instance = null;

    private CallStateManager() {

    }

    /**
     * Synchronized so threads racing on the first call cannot build two instances; every later
     * call returns the stored one.
     */
    public static final synchronized CallStateManager getInstance() {
        if (instance == null) {
            instance = new CallStateManager();
        }
        return instance;
    }

    public static void addCallStateListener(MyCallStateChangeListener mCalloListener) {

    }

    public static enum CallOCallState {
        CallOCallIdle, // 闲置
        CallOCallOutgoingInit, // 呼出初始化
        CallOCallOutgoingProgress, // 呼出进行中
        CallOCallOutgoingRinging, // 呼出振铃(180response received)
        CallOCallOutgoingEarlyMedia, // 呼出早期媒体
        CallOCallConnected, // 呼叫连接
        CallOCallPausing, // 呼叫暂停
        CallOCallPaused, // 已经暂停
        CallOCallResuming, // 恢复
        CallOCallError, // 错误
        CallOCallEnd, // 呼叫中止
        CallOCallReleased, // 呼叫释放
        CalloCallStreamsReunning;

        private CallOCallState() {
        }
    }
}
