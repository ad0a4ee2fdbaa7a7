/*
 * Extends ElasticEvents so each event passed to sendEventListener goes first to the parent
 * handling and then to Firebase Analytics. The event's JSON data is enriched with user and device
 * fields and flattened into a Bundle of strings before logEvent.
 */
package com.apps.just4laughs.utils

import android.os.Bundle
import com.apps.just4laughs.events.ElasticEvents
import com.apps.just4laughs.events.EventModel
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONException
import org.json.JSONObject

class FirebaseAnalyticsSendLogs : ElasticEvents() {

    companion object {
        private var instance: FirebaseAnalyticsSendLogs? = null

        /**
         * FirebaseAnalyticsSendLogs class shared instance
         *
         * @return FirebaseAnalyticsSendLogs instance.
         */
        fun getInstance(): FirebaseAnalyticsSendLogs {
            if (instance == null) instance = FirebaseAnalyticsSendLogs()
            return instance!!
        }
    }

    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance())

    override fun sendEventListener(model: EventModel?) {
        super.sendEventListener(model)
        // model must be non-null here, and the parent handling runs before the Firebase send.
        sendFireBaseEvents(model!!)
    }

    private fun sendFireBaseEvents(eventModel: EventModel) {
        val bundle = Bundle()
        try {
            // If eventData is not valid JSON, the constructor throws and the copy loop never runs,
            // so the event is still logged with an empty bundle. For example, {"score":5} becomes
            // score="5" plus the three added keys.
            val jsonObject = JSONObject(eventModel.eventData)
            jsonObject.put("fromUniqueId", AppSharedPrefs.getInstance().userId)
            jsonObject.put("deviceId", AppHelper.getInstance().deviceId)
            jsonObject.put("deviceInfo", AppHelper.getInstance().deviceInfo)
            for (key in jsonObject.keys()) bundle.putString(key, jsonObject.get(key).toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Without an event type, nothing is sent to Firebase.
        eventModel.eventType?.let {
            mFirebaseAnalytics.logEvent(it, bundle)
        }
    }

}
