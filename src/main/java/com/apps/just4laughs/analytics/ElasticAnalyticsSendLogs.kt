/*
 * Keeps a single lazily created analytics sender that inherits AnalyticsEngine's event methods and
 * also obtains a FirebaseAnalytics handle.
 */
package com.apps.just4laughs.analytics

import com.apps.just4laughs.utils.MyAppContext
import com.google.firebase.analytics.FirebaseAnalytics

class ElasticAnalyticsSendLogs : AnalyticsEngine() {
    private val mFirebaseAnalytics: FirebaseAnalytics

    companion object {
        private var instance: ElasticAnalyticsSendLogs? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards.
         */
        fun getInstance(): ElasticAnalyticsSendLogs? {
            if (instance == null) {
                instance = ElasticAnalyticsSendLogs()
            }
            return instance
        }
    }

    init {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance())
    }
}
