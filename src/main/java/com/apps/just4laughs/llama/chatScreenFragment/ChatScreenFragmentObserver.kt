package com.apps.just4laughs.llama.chatScreenFragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ChatScreenFragmentObserver(private val function : (res : Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate() : Function<*> = function

    override fun onChanged(value : Any?) {
        function(value)
    }

    /**
     * Two wrappers around the same function are equal.
     */
    override fun equals(other : Any?) : Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.functionDelegate;
    }

    /**
     * Hashes the same function as equals, so equal wrappers share a hash.
     */
    override fun hashCode() : Int {
        return functionDelegate.hashCode()
    }

}
