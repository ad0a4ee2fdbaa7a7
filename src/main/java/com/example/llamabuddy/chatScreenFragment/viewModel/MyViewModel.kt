/*
 * Holds the chat screen's state and makes its network calls. Each public request method builds an
 * anonymous ApiListener: sendRequest picks the ApiService call, and onResponse or onError turns
 * the outcome into a post on one LiveData. The pairs are chatMessage to response, chatHistory to
 * responseChatList and the per-bot timestamps, deleteAllChat to chatDeleted, logout to
 * logoutStatus, and messageCount to msgCount. selectedAvatar is shared state that requests and
 * failure analytics read, so it must be set before chatHistory or deleteAllChat. The per-bot
 * lists, flags and timestamps are public vars that callers manage, and clearData resets part of
 * them.
 */
package com.example.llamabuddy.chatScreenFragment.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs
import com.apps.just4laughs.llama.chatScreenFragment.adapters.ChatAdapter
import com.apps.just4laughs.llama.chatScreenFragment.models.LogoutModel
import com.apps.just4laughs.llama.chatScreenFragment.models.LogoutRequestModel
import com.apps.just4laughs.llama.chatScreenFragment.models.MessageCount
import com.apps.just4laughs.llama.utils.DebugLogManager
import com.example.kamalgpt.model.Choice
import com.example.kamalgpt.model.RequestBody
import com.example.llamabuddy.api.ApiService
import com.example.llamabuddy.avatarsScreen.model.Bots
import com.example.llamabuddy.chatScreenFragment.models.ChatHistoryRequest
import com.example.llamabuddy.chatScreenFragment.models.ChatRequestModel
import com.example.llamabuddy.chatScreenFragment.models.ChatResponseModel
import com.example.llamabuddy.chatScreenFragment.models.History
import com.example.llamabuddy.utils.ApiListener
import com.example.llamabuddy.utils.Repository
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class MyViewModel @Inject constructor(
    val repo: Repository
) : ViewModel() {
    /**
     * Each public LiveData is the same object as its private backing field, typed as
     * MutableLiveData, so a caller holding the public name can also post to it.
     */
    private val _response = MutableLiveData<Choice>()
    val response: MutableLiveData<Choice> = _response

    private val _chatDeleted = MutableLiveData<Boolean>()
    val chatDeleted: MutableLiveData<Boolean> = _chatDeleted

    private val _logoutStatus = MutableLiveData<Boolean>()
    val logoutStatus: MutableLiveData<Boolean> = _logoutStatus

    /**
     * Per-bot flags. In this class only clearData writes them, setting them back to false.
     */
    var apiCalledBot1 = false
    var apiCalledBot2 = false
    var apiCalledBot3 = false

    /**
     * Nothing in this class reads or writes these audio flags or isAudioRecording; they are kept
     * here for callers.
     */
    var audioMsgBot1 = false
    var audioMsgBot2 = false
    var audioMsgBot3 = false

    var isAudioRecording = false

    var chatAdapter: ChatAdapter? = null
    /**
     * Starts as an empty Bots, so id and name may be null until a caller assigns a real avatar.
     * deleteAllChat dereferences id with !!, and analytics calls fall back to "" for a null name.
     */
    var selectedAvatar: Bots = Bots()

    /**
     * Per-bot message lists. clearData empties them, and nothing else in this class fills them.
     */
    var listBot1 = arrayListOf<Choice>()
    var listBot2 = arrayListOf<Choice>()
    var listBot3 = arrayListOf<Choice>()

    /**
     * Start at the time the view model was built. chatHistory overwrites one of them with the
     * timestamp of the first item in the reversed list it posts. clearData never resets them.
     */
    var timestampBot1 = System.currentTimeMillis()
    var timestampBot2 = System.currentTimeMillis()
    var timestampBot3 = System.currentTimeMillis()

    /**
     * Receives the full history list, an empty list from clearData, or null when chatHistory
     * fails.
     */
    private val _responseChatList = MutableLiveData<ArrayList<Choice>>()
    val responseChatList: MutableLiveData<ArrayList<Choice>> = _responseChatList

    private val _msgCount = MutableLiveData<String>()
    val msgCount: MutableLiveData<String> = _msgCount

    private val TAG = "MyViewModel"
    /**
     * Because postValue hands the value to the main thread later, observers see these resets only
     * after this call returns. response and chatDeleted get null, so observers of both must accept
     * null. Timestamps, audio flags, chatAdapter and selectedAvatar are left as they are.
     */
    fun clearData() {
        listBot1.clear()
        listBot2.clear()
        listBot3.clear()
        apiCalledBot1 = false
        apiCalledBot2 = false
        apiCalledBot3 = false
        response.postValue(null)
        chatDeleted.postValue(null)
        responseChatList.postValue(arrayListOf())
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Sends apiRequest.ping() and ignores the reply body; no LiveData is posted. Failures are only
     * logged through Log.e and the default onError.
     */
    fun sendMessage(requestBody: RequestBody) {
        viewModelScope.launch {
            try {
                val listener: ApiListener<Response<JsonPrimitive>> =
                    object : ApiListener<Response<JsonPrimitive>> {

                        override suspend fun sendRequest(apiRequest: ApiService): Response<JsonPrimitive> {
                            DebugLogManager.getInstance()
                                .logsForDebugging(TAG, "requestBody prefetchAppData: $apiRequest")
                            return apiRequest.ping()
                        }

                        override fun onResponse(data: Response<JsonPrimitive>?) {
                            if (data != null) {

                                if (data.body() != null) {

                                }
                            }
                        }

                        override fun onError(error: Any) {
                            Log.e(TAG, "Error Units $error")
                            super.onError(error)

                        }
                    }

                // The listener is handed to repo.makeCall together with viewModelScope, and
                // repo.makeCall decides when sendRequest and the callbacks run. The surrounding
                // try only catches exceptions thrown while making that call.
                repo.makeCall(
                    viewModelScope,
                    listener = listener
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Sends one chat query and publishes the reply as a single Choice on response. A successful
     * reply, a failure and a reply without a usable message all arrive through the same LiveData.
     */
    fun chatMessage(requestBody: ChatRequestModel, timestamp: Long? = null) {
        viewModelScope.launch {
            try {
                val listener: ApiListener<Response<ChatResponseModel>> =
                    object : ApiListener<Response<ChatResponseModel>> {

                        override suspend fun sendRequest(apiRequest: ApiService): Response<ChatResponseModel>? {
                            DebugLogManager.getInstance()
                                .logsForDebugging(TAG, "chatMessage prefetchAppData: $apiRequest")
                            return apiRequest.askQuery(requestBody)
                        }

                        override fun onResponse(data: Response<ChatResponseModel>?) {
                            if (data != null) {

                                data.body()?.let { resp ->
                                    // A text reply without a message is posted as null
                                    val choice = if (resp.resp_type == "audio") {
                                        Choice(
                                            timestamp = resp.timestamp,
                                            text = resp.resp_msg ?: "",
                                            resp_type = resp.resp_type
                                        )
                                    } else {
                                        resp.resp_msg?.let { msg ->
                                            Choice(
                                                timestamp = resp.timestamp,
                                                text = msg.trim(),
                                                resp_type = resp.resp_type
                                            )
                                        }
                                    }
                                    // choice can be null here, so observers of response must
                                    // handle null. A response with a null body posts nothing at
                                    // all.
                                    _response.postValue(choice)
                                }
                            }
                        }

                        override fun onError(error: Any) {
                            // On failure the observer still gets a Choice, with a null timestamp
                            // and empty text. The failure is then reported to analytics as
                            // "chatApiFailed" with status code 0.
                            _response.postValue(
                                Choice(
                                    timestamp = null,
                                    text = ""
                                ),
                            )
                            ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(
                                postlogin = true,
                                screenName = "chatScreenLlama",
                                action = "chatApiFailed",
                                statusCode = 0,
                                failReason = error.toString(),
                                avatarName = selectedAvatar.name ?: ""
                            )
                            Log.e(TAG, "Error Units $error")
                            super.onError(error)

                        }
                    }

                repo.makeCall(
                    viewModelScope,
                    listener = listener
                )
            } catch (e: Exception) {
                // Reports the same "chatApiFailed" action as onError, for exceptions thrown in
                // this coroutine rather than through the listener.
                ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(
                    postlogin = true,
                    screenName = "chatScreenLlama",
                    action = "chatApiFailed",
                    statusCode = 0,
                    failReason = e.toString(),
                    avatarName = selectedAvatar.name ?: ""
                )
                e.printStackTrace()
            }

        }
    }

    /**
     * Loads one page of history for a bot and user, turns each History into a Choice with a
     * view_type, posts the list, and records a timestamp for the selected bot.
     */
    fun chatHistory(requestBody: ChatHistoryRequest) {
        viewModelScope.launch {
            try {
                val listener: ApiListener<Response<ArrayList<History>>> =
                    object : ApiListener<Response<ArrayList<History>>> {

                        override suspend fun sendRequest(apiRequest: ApiService): Response<ArrayList<History>> {
                            DebugLogManager.getInstance()
                                .logsForDebugging(TAG, "chatHistory request: $apiRequest")

                            // Missing paging values get defaults: a null limit becomes 20 and a
                            // null timestamp becomes 0L.
                            return apiRequest.chatHistory(
                                botId = requestBody.bot_id.toString(),
                                userId = requestBody.user_id.toString(),
                                limit = requestBody.limit ?: 20,
                                timestamp = requestBody.timestamp ?: 0L
                            )
                        }

                        override fun onResponse(data: Response<ArrayList<History>>?) {
                            if (data != null) {

                                data.body()?.let { historyList ->

                                    val answerBody = arrayListOf<Choice>()
                                    // Every entry produces exactly one Choice, so the posted list
                                    // has the same size as the server list.
                                    historyList.forEach {

                                        // Audio entries end up with view_type 3 for the user and 4
                                        // otherwise, because the apply block overwrites the 0/1
                                        // set in the constructor. Text entries keep 0 for the user
                                        // and 1 otherwise. A null isUserMessage counts as not the
                                        // user, giving 4 for audio and 1 for text.
                                        if (it.queryType == "audio") {
                                            answerBody.add(
                                                Choice(
                                                    timestamp = it.timestamp,
                                                    text = it.message?.trim(),
                                                    view_type = if (it.isUserMessage != true) 1 else 0,
                                                    audio_message = it.audioMessage,
                                                    queryType = it.queryType
                                                ).apply {
                                                    if (it.isUserMessage == true) {
                                                        view_type = 3
                                                    } else {
                                                        view_type = 4
                                                    }
                                                })

                                        } else {
                                            answerBody.add(
                                                Choice(
                                                    timestamp = it.timestamp,
                                                    text = it.message?.trim(),
                                                    view_type = if (it.isUserMessage != true) 1 else 0,
                                                    queryType = it.queryType
                                                )
                                            )

                                        }
                                    }
                                    // Flips the server order before posting: a server list [A, B,
                                    // C] is posted as [C, B, A].
                                    answerBody.reverse()
                                    // A successful but empty history posts an empty list, whereas
                                    // onError posts null, so observers can tell the two apart.
                                    _responseChatList.postValue(answerBody)

                                    try {
                                        // Keep the timestamp of the first loaded message for the selected bot
                                        if (answerBody.isNotEmpty()) {
                                            // After the reversal, answerBody[0] is the last
                                            // element of the server list. Id "97832" updates
                                            // timestampBot1 and "97831" updates timestampBot2.
                                            // "97835", any other id and a null id all update
                                            // timestampBot3.
                                            when (selectedAvatar.id) {
                                                "97832" -> {
                                                    timestampBot1 = answerBody[0].timestamp!!
                                                }

                                                "97831" -> {
                                                    timestampBot2 = answerBody[0].timestamp!!
                                                }

                                                "97835" -> {
                                                    timestampBot3 = answerBody[0].timestamp!!
                                                }

                                                else -> {
                                                    timestampBot3 = answerBody[0].timestamp!!
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        override fun onError(error: Any) {
                            // Posting null rather than an empty list marks the failure for
                            // observers. The failure is also reported to analytics as
                            // "chatHistoryApiFailed".
                            _responseChatList.postValue(null)

                            Log.e(TAG, "chatHistory Error Units $error")
                            ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(
                                postlogin = true,
                                screenName = "chatScreenLlama",
                                action = "chatHistoryApiFailed",
                                statusCode = 0,
                                failReason = error.toString(),
                                avatarName = selectedAvatar.name ?: ""
                            )

                            super.onError(error)

                        }
                    }

                repo.makeCall(
                    viewModelScope,
                    listener = listener
                )
            } catch (e: Exception) {
                // Reports the same "chatHistoryApiFailed" action as onError, for exceptions raised
                // while launching the call.
                ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(
                    postlogin = true,
                    screenName = "chatScreenLlama",
                    action = "chatHistoryApiFailed",
                    statusCode = 0,
                    failReason = e.toString(),
                    avatarName = selectedAvatar.name ?: ""
                )
                e.printStackTrace()
            }

        }
    }

    /**
     * Starts at -1. Nothing in this class reads or changes it.
     */
    var avatarType = -1
    /**
     * Clears the server-side chat between the selected avatar and the given user. It reports the
     * outcome on chatDeleted and does not touch the local per-bot lists; clearData does that.
     */
    fun deleteAllChat(userId: String) {
        viewModelScope.launch {
            try {
                val listener: ApiListener<Response<JsonObject>> =
                    object : ApiListener<Response<JsonObject>> {

                        override suspend fun sendRequest(apiRequest: ApiService): Response<JsonObject>? {
                            DebugLogManager.getInstance()
                                .logsForDebugging(TAG, "chatMessage deleteAllChat: $apiRequest")
                            // Needs selectedAvatar.id to be set: a null id throws
                            // NullPointerException when the request is built.
                            return apiRequest.deleteChat(selectedAvatar.id!!, userId)
                        }

                        override fun onResponse(data: Response<JsonObject>?) {
                            if (data != null) {

                                if (data.body() != null) {
                                    // Only a non-null body posts true. A response with a null body
                                    // posts nothing, so an observer waiting for true or false gets
                                    // neither.
                                    _chatDeleted.postValue(true)
                                }
                            }
                        }

                        override fun onError(error: Any) {
                            // Failure posts false before logging and reporting
                            // "clearChatApiFailed" to analytics.
                            _chatDeleted.postValue(false)
                            Log.e(TAG, "Error Units $error")
                            ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(
                                postlogin = true,
                                screenName = "chatScreenLlama",
                                action = "clearChatApiFailed",
                                statusCode = 0,
                                failReason = error.toString(),
                                avatarName = selectedAvatar.name ?: ""
                            )
                            super.onError(error)

                        }
                    }

                repo.makeCall(
                    viewModelScope,
                    listener = listener
                )
            } catch (e: Exception) {
                // Same analytics action as onError, for exceptions raised outside the listener.
                ElasticAnalyticsSendLogs.getInstance()!!.sendEventsToElasticLlama(
                    postlogin = true,
                    screenName = "chatScreenLlama",
                    action = "clearChatApiFailed",
                    statusCode = 0,
                    failReason = e.toString(),
                    avatarName = selectedAvatar.name ?: ""
                )
                e.printStackTrace()
            }

        }
    }

    /**
     * Sends a logout request made from the user id and auth token, and reports the outcome on
     * logoutStatus. No local state is cleared here.
     */
    fun logout(userId: String, authToken: String) {
        viewModelScope.launch {
            try {
                val listener: ApiListener<Response<LogoutModel>> =
                    object : ApiListener<Response<LogoutModel>> {

                        override suspend fun sendRequest(apiRequest: ApiService): Response<LogoutModel>? {
                            DebugLogManager.getInstance()
                                .logsForDebugging(TAG, "request logout: $userId")
                            return apiRequest.logOut(
                                LogoutRequestModel(
                                    userId = userId,
                                    token = authToken
                                )
                            )
                        }

                        override fun onResponse(data: Response<LogoutModel>?) {
                            if (data != null) {

                                if (data.body() != null) {
                                    // As in deleteAllChat, true is posted only for a non-null
                                    // body. A null body posts nothing, while onError posts false.
                                    _logoutStatus.postValue(true)
                                }
                            }
                        }

                        override fun onError(error: Any) {
                            _logoutStatus.postValue(false)
                            Log.e(TAG, "Error Units $error")
                            // Unlike the chat calls, logout failures are only logged and are not
                            // sent to analytics.
                            super.onError(error)

                        }
                    }

                repo.makeCall(
                    viewModelScope,
                    listener = listener
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Fetches the stored message count for a bot and user pair and publishes it on msgCount.
     */
    fun messageCount(
        userId: String, botId: String
    ) {
        viewModelScope.launch {
            try {
                val listener: ApiListener<Response<MessageCount>> =
                    object : ApiListener<Response<MessageCount>> {

                        override suspend fun sendRequest(apiRequest: ApiService): Response<MessageCount> {

                            // chatMessageCount takes botId first and userId second, the reverse of
                            // this method's own parameter order.
                            return apiRequest.chatMessageCount(botId, userId)
                        }

                        override fun onResponse(data: Response<MessageCount>?) {
                            if (data != null) {

                                data.body()?.let {
                                    // The count is posted unchanged, without parsing, and a null
                                    // body posts nothing.
                                    _msgCount.postValue(it.count)
                                }
                            }
                        }

                        override fun onError(error: Any) {
                            // Failure posts nothing, so msgCount keeps whatever value it last
                            // held.
                            super.onError(error)

                        }
                    }

                repo.makeCall(
                    viewModelScope,
                    listener = listener
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
