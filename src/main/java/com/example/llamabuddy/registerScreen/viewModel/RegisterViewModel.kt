/*
 * Registers a user and publishes the outcome as LiveData for the screen to observe. register gives
 * Repository.makeCall an anonymous ApiListener whose sendRequest calls the register endpoint. On a
 * 2xx reply with a body, onResponse posts that body and saves the nickname, plus any returned user
 * id, to SharedPrefs. onError turns a failure into a RegisterResponse with a status and message,
 * so observers receive it as data rather than as an exception.
 */
package com.example.llamabuddy.registerScreen.viewModel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.apps.just4laughs.llama.loginScreen.models.RegisterResponse
import com.apps.just4laughs.llama.utils.DebugLogManager
import com.example.llamabuddy.api.ApiService
import com.example.llamabuddy.loginScreen.models.RegisterRequest
import com.example.llamabuddy.utils.ApiListener
import com.example.llamabuddy.utils.Repository
import com.example.llamabuddy.utils.SharedPrefs
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Response

@HiltViewModel
class RegisterViewModel @Inject constructor(val repo: Repository) : ViewModel() {
    private val _response = MutableLiveData<RegisterResponse>()
    private val TAG = "MyViewModel"
    val response: MutableLiveData<RegisterResponse>
        get() = _response
    /**
     * Starts the LiveData at null, so observers must treat null as no result yet.
     */
    init {
        _response.postValue(null)
    }

 fun register(registerRequest: RegisterRequest, context: Context) {
      viewModelScope.launch {
        try {
            // makeCall launches its own coroutine in viewModelScope and returns at once, so
            // results arrive later through these callbacks, which Repository invokes on the main
            // thread.
            repo.makeCall(viewModelScope,listener=object :
                ApiListener<Response<RegisterResponse>> {
                override suspend fun sendRequest(apiRequest: ApiService): Response<RegisterResponse> {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "requestBody registerRequest: " + apiRequest)
                    return apiRequest.register(registerRequest)
                }
                override fun onResponse(data: Response<RegisterResponse>?) {
                    data?.let {
                        it.body()?.let {
                            _response.postValue(it)
                            // The nickname is taken from the request, not the reply, and user_id
                            // is saved only when the reply carries one.
                            SharedPrefs.getInstance(context).nickName = registerRequest.nickname.toString()
                            it.user_id?.let {
                                    SharedPrefs.getInstance(context).userId = it
                            }
                        }
                    }
                }
                override fun onError(error: Any) {
                    try {
                        // Only error text that parses as a JSON object gets past this line; a
                        // thrown exception's string or other non-JSON text makes the constructor
                        // throw and lands in the catch below.
                        val errorJson = JSONObject(error.toString())
                        Log.e(TAG, "Error Units $error")
                        Log.e(TAG, "Error Units json $errorJson")
                        // Example: {"status":409,"message":"taken"} posts RegisterResponse(409,
                        // "taken"), while JSON with only a message posts the fixed 400 reply.
                        if (errorJson.has("status") && errorJson.has("message")) {
                            _response.postValue(
                                RegisterResponse(
                                    status = errorJson.getInt("status"),
                                    message = errorJson.getString("message")))
                        } else {
                            _response.postValue(
                                RegisterResponse(
                                    status = 400,
                                    message = "Something went wrong"))
                        }
                    } catch (e: Exception) {
                        _response.postValue(
                            RegisterResponse(
                                status = 400,
                                message = "Something went wrong"))
                    }
                    // This calls the interface default, which does nothing.
                    super.onError(error)
                }
            })
        }catch (e: Exception){
            e.printStackTrace()
        }
      }
    }
}
