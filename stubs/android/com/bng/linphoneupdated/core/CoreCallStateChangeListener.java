package com.bng.linphoneupdated.core;

/**
 * Stand-in for the call-state listener of the SIP library (com.bng.linphoneupdated, the maker's
 * private library over Linphone, not served here). The 13 call states that HomeActivity (echo
 * test) and CallingActivity (prank call) follow. The String is the state's message (a SIP reason
 * text such as "Busy Here"); the int is the SIP protocol code (0 when there is none).
 */
public interface CoreCallStateChangeListener {

    void callConnected(String message);

    void callResuming(String message);

    void callOutgoingEarlyMedia(String message);

    void callOutgoingRinging(String message);

    void callOutgoingInit(String message);

    void callPausing(String message);

    void callPaused(String message);

    void onMessageReceived(String message);

    void callStreamsRunning(String message);

    void callIdle(String message, int protocolCode);

    void callEnd(String message, int protocolCode);

    void callError(String message, int protocolCode);

    void callReleased(String message, int protocolCode);
}
