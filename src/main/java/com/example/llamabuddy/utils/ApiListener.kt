/*
 * Callback contract for Repository.makeCall: build the request, then receive its success or
 * failure.
 */
package com.example.llamabuddy.utils

import com.example.llamabuddy.api.ApiService

interface ApiListener<T> {
     suspend  fun sendRequest(apiRequest: ApiService): T?
    fun onResponse(data: T?)
    fun onError(error: Any) {

    }

}
