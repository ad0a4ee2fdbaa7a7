/*
 * Sends a login request through the repository and reports the outcome as a status string in one
 * LiveData. On success it saves the returned user id and name in SharedPrefs and posts "200". On
 * error it posts the status field of the error's JSON text, or "400" when that field is missing or
 * the text is not JSON. Observers must tell "" (set on creation), null (after clearData) and
 * status codes apart.
 */
package com.example.llamabuddy.loginScreen.viewModel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.apps.just4laughs.llama.loginScreen.models.LoginResponse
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
class LoginViewModel @Inject constructor(val repo: Repository) : ViewModel() {
        /**
         * Holds "" after init, null after clearData, "200" on success or an error status such as
         * "401"; postValue delivers each value later on the main thread.
         */
        val response: MutableLiveData<String> = MutableLiveData<String>()

    init {
        Log.d("Yoyo", "viewModel init method")
        response.postValue("")

    }

    override fun onCleared() {
        response.postValue("")
        super.onCleared()
    }

    fun clearData(){
        response.postValue(null)
    }

    private val TAG = "MyViewModel"

    /**
     * The context is used only to reach SharedPrefs from the callback.
     */
    fun login(registerRequest: RegisterRequest,context: Context){
        viewModelScope.launch {
            try {
                // the second makeCall parameter is left at its default
                repo.makeCall(viewModelScope, listener = object : ApiListener<Response<LoginResponse>>{
                    override suspend fun sendRequest(apiRequest: ApiService): Response<LoginResponse> {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "requestBody LoginRequest: ${apiRequest}")
                        return apiRequest.login(registerRequest)
                    }
                    override fun onResponse(data: Response<LoginResponse>?) {
                        // A missing response, or a missing body (which Retrofit gives for non-2xx
                        // codes), posts nothing, so observers get no update for that case.
                        data?.let {
                            it.body()?.let { response ->
                                response.user_id?.let { it1-> SharedPrefs.getInstance(context).userId = it1 }
                                // A null user_id keeps the stored userId, while a null name stores
                                // "".
                                SharedPrefs.getInstance(context).nickName = response.name ?: ""
                                this@LoginViewModel.response.postValue("200")
                            }
                        }
                    }

                    override fun onError(error: Any) {
                        try{
                            // For example, error text {"status":401} posts "401", while non-JSON
                            // text or a non-numeric status throws and posts "400".
                            val json = JSONObject(error.toString())
                            Log.e(TAG, "Error Units $error")
                            Log.e(TAG, "Error Units json $json")
                            if (json.has("status")) {
                                this@LoginViewModel.response.postValue(json.getInt("status").toString())
                            }else{
                                this@LoginViewModel.response.postValue("400")
                            }
                        }catch (ex:Exception){
                            this@LoginViewModel.response.postValue("400")
                        }
                        // Runs the interface's default error handling only after the status has
                        // been posted.
                        super.onError(error)
                    }
                })
            }catch (ex:Exception){
                ex.printStackTrace()
            }
        }
    }

}
