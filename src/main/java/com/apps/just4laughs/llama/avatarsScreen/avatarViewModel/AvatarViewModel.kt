/*
 * A Hilt view model that runs three network calls through the injected Repository: fetching bot
 * avatars, registering and logging in. It publishes each result to LiveData for the screen to
 * observe. Each public method launches a coroutine in viewModelScope and passes makeCall an
 * ApiListener. The listener's sendRequest issues the Retrofit call, and its onResponse or onError
 * turns the outcome into posted values and SharedPrefs writes, such as the avatar list JSON, the
 * user id and the nickname. Register results arrive as a RegisterResponse, while login results
 * arrive as a plain status string.
 */
package com.apps.just4laughs.llama.avatarsScreen.avatarViewModel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.apps.just4laughs.analytics.AnalyticsEngine
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs
import com.apps.just4laughs.llama.loginScreen.models.LoginResponse
import com.apps.just4laughs.llama.loginScreen.models.RegisterResponse
import com.apps.just4laughs.llama.utils.DebugLogManager
import com.example.llamabuddy.api.ApiService
import com.example.llamabuddy.avatarsScreen.model.Bots
import com.example.llamabuddy.avatarsScreen.model.BotsResponseModel
import com.example.llamabuddy.loginScreen.models.RegisterRequest
import com.example.llamabuddy.utils.ApiListener
import com.example.llamabuddy.utils.Repository
import com.example.llamabuddy.utils.SharedPrefs
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel

import org.json.JSONObject

import javax.inject.Inject

import kotlinx.coroutines.launch

import retrofit2.Response

@HiltViewModel
class AvatarViewModel @Inject constructor(val repo: Repository) : ViewModel() {
    private val TAG = "AvatarViewModel"

    /**
     * Holds the latest bots payload. It is only updated when a response has a non-null body, so a
     * failed call leaves the previous value in place.
     */
    private val _response = MutableLiveData<BotsResponseModel>()
    val response: LiveData<BotsResponseModel> get() = _response

    private val _responseRegister = MutableLiveData<RegisterResponse>()
    /**
     * Exposed as MutableLiveData rather than LiveData, so code outside this class can also write
     * to it.
     */
    val responseRegister: MutableLiveData<RegisterResponse> get() = _responseRegister
    private val _responseLogin = MutableLiveData<String>()
    /**
     * Carries only the strings "200", "400" or "401", which login derives from the response or
     * error.
     */
    val responseLogin: MutableLiveData<String> get() = _responseLogin
    var selectedAvatar : Bots? = null

    var apiCallCounter: Int = 0

    /**
     * Field-injected, so it is assigned after construction. getBotsAvatars uses it to serialise
     * the bots list, and reading it before injection would throw.
     */
    @Inject
    lateinit var gson: Gson

    init {
        // Observers of responseRegister therefore receive null first and must treat it as meaning
        // no result yet.
        _responseRegister.postValue(null)
    }

    /**
     * Requests the bot list, caches it as JSON in SharedPrefs and posts the response. Failures are
     * reported to the Elastic analytics logger under the avatar screen.
     */
    fun getBotsAvatars(context: Context) {
        viewModelScope.launch {
            try {
                repo.makeCall(viewModelScope, listener = object : ApiListener<Response<BotsResponseModel>> {
                    override suspend fun sendRequest(apiRequest: ApiService): Response<BotsResponseModel> {
                        DebugLogManager.getInstance().logsForDebugging(
                            TAG,
                            "requestBody getBotsAvatars: $apiRequest"
                        )
                        return apiRequest.getBots()
                    }
                    override fun onResponse(data: Response<BotsResponseModel>?) {
                        // A null response or body posts nothing and leaves the cached avatar list
                        // untouched.
                        data?.body()?.let { response ->
                            val avatarsListJson = gson.toJson(response.bots)
                            // The preferences are written before posting, so an observer reacting
                            // to the new value can already read avatarsList. The !! throws if
                            // SharedPrefs.getInstance returns null.
                            with(SharedPrefs.getInstance(context)!!) { avatarsList = avatarsListJson }
                            _response.postValue(response)
                        }
                    }
                    override fun onError(error: Any) {
                        // Sends the error text as an avatarsApiFailed event, logs it, then defers
                        // to the listener's default onError.
                        ElasticAnalyticsSendLogs.getInstance()!!
                            .sendEventsToElasticLlama(
                                true,
                                AnalyticsEngine.Screens.avatarScreenLlama.name,
                                AnalyticsEngine.ActionsKey.avatarsApiFailed.name,
                                0, error.toString(), "", "", "", "", "", "", "", "", ""
                            )
                        Log.e(TAG, "Error Units $error")
                        super.onError(error)
                    }
                })
            } catch (e: Exception) {
                // Catches exceptions thrown out of makeCall itself and reports them with the same
                // analytics event as onError.
                e.printStackTrace()
                ElasticAnalyticsSendLogs.getInstance()!!
                    .sendEventsToElasticLlama(true, AnalyticsEngine.Screens.avatarScreenLlama.name, AnalyticsEngine.ActionsKey.avatarsApiFailed.name, 0, e.toString(), "", "", "", "", "", "", "", "", "")
            }
        }
    }

    /**
     * Sends the registration request and always posts some RegisterResponse, either the server
     * body or one built from the error. It stores the nickname and user id only on a successful
     * body.
     */
    fun register(registerRequest: RegisterRequest, context: Context){
        viewModelScope.launch {
            try {
                repo.makeCall(viewModelScope, listener = object : ApiListener<Response<RegisterResponse>> {
                    override suspend fun sendRequest(apiRequest: ApiService): Response<RegisterResponse>? {
                        DebugLogManager.getInstance().logsForDebugging(
                            TAG,
                            "requestBody registerRequest: $apiRequest"
                        )
                        return apiRequest.register(registerRequest)
                    }

                    override fun onResponse(data: Response<RegisterResponse>?) {
                        data?.body()?.let {
                            _responseRegister.postValue(it)
                            Log.d(TAG, "status${it.status}")
                            Log.d(TAG, "userid${it.user_id}")
                            // The nickname comes from the request, not the response, so it is
                            // saved even if the response carries no name.
                            SharedPrefs.getInstance(context)?.nickName = registerRequest.nickname.toString()
                            // The stored user id is only overwritten when the response includes
                            // one.
                            it.user_id?.let {user->
                                SharedPrefs.getInstance(context)?.userId = user
                            }
                        }
                    }

                    override fun onError(error: Any) {
                        Log.d(TAG, "onError")
                        try {
                            // The error is expected to be a JSON string. For example,
                            // {"status":409,"message":"Taken"} posts RegisterResponse(409,
                            // "Taken"). Non-JSON text or missing keys fall back to 400 with a
                            // generic message.
                            val jsonObject = JSONObject(error.toString())
                             if(jsonObject.has("status") && jsonObject.has("message")){
                                 _responseRegister.postValue(RegisterResponse(jsonObject.getInt("status"),   jsonObject.getString("message")))
                             }else{
                                 _responseRegister.postValue(RegisterResponse(400, "Something went wrong"))
                             }
                        }catch (e: Exception){
                            _responseRegister.postValue(RegisterResponse(400, "Something went wrong"))
                        }
                        super.onError(error)
                    }
                })

            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Logs in using the same RegisterRequest body as registration. The outcome is reported as a
     * status string on responseLogin.
     */
    fun login(registerRequest: RegisterRequest, context: Context){
        viewModelScope.launch {
            try {
                repo.makeCall(viewModelScope, listener = object : ApiListener<Response<LoginResponse>> {
                    override suspend fun sendRequest(apiRequest: ApiService): Response<LoginResponse>? {
                        return apiRequest.login(registerRequest)
                    }

                    override fun onResponse(data: Response<LoginResponse>?) {
                        data?.body()?.let {
                            // The user id and name are each saved only when present, so absent
                            // fields keep earlier stored values.
                            it.user_id?.let {
                                user->
                                SharedPrefs.getInstance(context)?.userId = user
                            }
                            it.name?.let {
                                name->
                                SharedPrefs.getInstance(context)?.nickName = name
                            }
                            // Success is decided by the name alone. A body with a null or empty
                            // name posts "400" even though the HTTP call returned a body.
                            if(it.name.isNullOrEmpty()){
                                _responseLogin.postValue("400")
                            }else{
                                _responseLogin.postValue("200")
                            }

                        }
                    }

                    override fun onError(error: Any) {
                        Log.d("HI bro", "login response error: $error")
                        // Every error maps to "401", whatever its cause.
                        _responseLogin.postValue("401")
                        super.onError(error)
                    }
                })

            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * register and login write the nickname to SharedPrefs, not to this property.
     */
    var nickName: String = ""
}
