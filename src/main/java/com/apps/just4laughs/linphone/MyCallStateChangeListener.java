package com.apps.just4laughs.linphone;

/**
 * A listener of the app's call states (CallStateManager.CallOCallState), as
 * CallStateManager.addCallStateListener takes it.
 */
public interface MyCallStateChangeListener {
}
