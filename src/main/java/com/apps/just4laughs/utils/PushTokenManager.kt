/*
 * Sends the stored push token and country code to the server and records in AppSharedPrefs whether
 * registration must be retried. pushRegister checks the token and connectivity. hitPushRegister
 * then posts the request asynchronously through Retrofit and sets the refresh-pending flag from
 * the outcome.
 */
package com.apps.just4laughs.utils

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushTokenManager private constructor() {

    companion object {
        @Volatile
        private var instance: PushTokenManager? = null

        fun getInstance(): PushTokenManager {
            // Double-checked locking. The volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: PushTokenManager().also {
                    instance = it
                }
            }
        }
    }

    private val TAG: String = "PushTokenManager"

    // region push register
    fun pushRegister() {
        val token = AppSharedPrefs.getInstance().deviceToken
        DebugLogManager.getInstance().logsForDebugging(TAG, "pushRegister Entered, token -> $token")
        // A null or empty token, or no working internet, returns without sending and leaves the
        // pending flag unchanged.
        if (!token.isNullOrEmpty()) {
            val pushTokenRequest = JsonObject()
            pushTokenRequest.addProperty("push_token", token)
            pushTokenRequest.addProperty("calling_code", AppSharedPrefs.getInstance().countryCode)
            if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
                hitPushRegister(pushTokenRequest)
            }
        }
    }

    private fun hitPushRegister(pushTokenRequest: JsonObject) {
        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val pushTokenCall = apiInterface.pushToken(pushTokenRequest)
        DebugLogManager.getInstance()
            .logsForDebugging(TAG, "pushRegister API request : $pushTokenRequest")
        pushTokenCall.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    DebugLogManager.getInstance()
                        .logsForDebugging(TAG, "pushRegister API response : ${response.body()}")
                    val responseObject = response.body()
                    val status = responseObject?.get("status")?.asString
                    // Pending is cleared only when status equals "success", ignoring case. A
                    // missing status yields null, which is unequal, so pending is set. For
                    // example, {"status":"SUCCESS"} clears it and {"status":"fail"} sets it.
                    AppSharedPrefs.getInstance().setIsTokenRefreshPending(!status.equals("success", ignoreCase = true))
                } else {
                    // An HTTP error code, like a transport failure in onFailure, marks the token
                    // for a later retry.
                    AppSharedPrefs.getInstance().setIsTokenRefreshPending(true)
                    DebugLogManager.getInstance()
                        .logsForDebugging(TAG, "pushRegister API response :failed ")
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "onFailure ${t.message}")
                AppSharedPrefs.getInstance().setIsTokenRefreshPending(true)
            }
        })
    }
    //endregion

}
