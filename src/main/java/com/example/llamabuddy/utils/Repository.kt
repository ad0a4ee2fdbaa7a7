/*
 * Runs a listener's network request off the main thread and routes the result back to that
 * listener on the main thread. makeCall wraps sendRequest in a one-item flow moved to
 * Dispatchers.IO and collects it on Dispatchers.Main. A 2xx response goes to onResponse. A non-2xx
 * or null response goes to onError with the error body text, and an exception thrown by the
 * request goes to onError as the Throwable itself.
 */
package com.example.llamabuddy.utils

import com.example.llamabuddy.api.ApiService

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

class Repository @Inject constructor(private val apiRequest: ApiService) {

    suspend fun <T> makeCall(
        viewModelScope: CoroutineScope,
        loader: Boolean = false,
        listener: ApiListener<Response<T>>
    ) {
        // The work is launched in the caller's scope, so makeCall returns before the request
        // finishes, and cancelling that scope cancels the call.
        viewModelScope.launch {
            // flowOn shifts only the upstream emit, meaning the sendRequest call, onto IO;
            // collection stays on the Main context below.
            val data = flow { emit(listener.sendRequest(apiRequest)) }.flowOn(Dispatchers.IO)
            withContext(Dispatchers.Main) {
                // the loader flag currently triggers nothing on start
                data.onStart {
                }
                    .catch { e ->
                        listener.onError(e)
                    }
                    .collectLatest { apiResponse ->
                        if (apiResponse?.isSuccessful == true) {
                            listener.onResponse(apiResponse)
                        } else {
                            // isSuccessful covers codes 200 through 299, so a 404 passes its error
                            // body string here, and a null response or missing error body passes
                            // an empty string.
                            listener.onError(apiResponse?.errorBody()?.string() ?: "")
                        }
                    }
            }
        }
    }

}
