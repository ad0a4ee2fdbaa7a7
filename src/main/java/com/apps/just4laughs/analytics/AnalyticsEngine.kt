/*
 * Builds analytics events as JSON, encodes them and hands them to AppHelper for upload. Each event
 * method fills an event-specific JSONObject with its action and the optional fields that were
 * supplied. It merges that object over the device, session and user fields from
 * getCommonParamsJson. The result is Base64-encoded through AppHelper, stripped of whitespace and
 * passed to sendEventsData, which uploads only when the device is online and analytics are enabled
 * in AppSharedPrefs. apiFailure goes through the same last steps but assembles its common fields
 * itself.
 */
package com.apps.just4laughs.analytics

import com.apps.just4laughs.utils.AppHelper
import com.apps.just4laughs.utils.AppSharedPrefs
import com.apps.just4laughs.utils.CheckAppStatus
import com.apps.just4laughs.utils.MyAppContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Declared open so ElasticAnalyticsSendLogs can inherit these sending methods; the class keeps no
 * per-event state, so each call builds a fresh payload.
 */
open class AnalyticsEngine {
    val LOG_TAG = "AnalyticsEngine :: "

    /* All Analytics Events Related Code */
    enum class Screens {
        splashScreen,
        introScreen,
        loginWithSmsScreen,
        verifyotpScreen,
        homeScreen,
        loginSuccessfulScreen,
        settingScreen,
        contactUsScreen,
        needHelpScreen,
        tncScreen,
        aboutUsScreen,
        faqScreen,
        transactionHistoryScreen,
        recentScreen,
        contactsScreen,
        rechargeScreen,
        callingScreen,
        earnCreditsScreen,
        loginScreenLlama,
        avatarScreenLlama,
        chatScreenLlama
    }

    /**
     * Constant names are written as JSON keys through .name, so renaming a constant changes the
     * key the receiving side gets; mixed casing such as statuscode next to gpaId is sent exactly
     * as written.
     */
    enum class CommomParamKeys {
        action, statuscode, deviceid, devicetype, screenname, sessionid, timestamp,
        msisdn, countrycode, language, appversion, userid, apistatus, failreason,
        itemname, gpaId, txnId, bparty, loginType, userType, networkspeed,
        enterednumber, paymentType, userName, avatarName, msgCount
    }

    enum class ActionsKey {
        appOpenFirstTime, appReopen,
        newUserOnlyWhatsappOption, newUserNoLoginOptions, countryNotlivePopupOnIntro,
        newUserLoginWhatsappSuccess, existingUserLoginWhatsappSuccess,
        loginWhatsappFailedbyOPTless, loginWhatsappFailedbyApp,
        loginSmsbuttonClicked, resendOtp,

        requestOtpClicked, requestOtpSuccess,
        requestOtpFailedBlockedCaptcha, requestOtpFailedLimitExceed, requestOtpFailedCountryNotLive,
        requestOtpFailedotherwise, requestOtpCancelled,

        autoVerifyOtpSuccess, autoVerifyOtpTimeOut,
        verifyOtpClicked, verifyOtpCancelled, verifyOtpFailed, verifyOtpSuccess,
        newUserVerifyOtpSuccess, existingUserVerifyOtpSuccess, loginSuccess, logOutByUser,

        voiceSelected, backgroundSelected, echo, background, echoConnected, newUserEchoAttempted,
        newUserBgAttempted, newUserEchoConnected, echoFailed, echoCancelled,

        callFromContacts, callFromDialer, callFromRecents, callNotAllowedIncorrectNumber,
        callNotAllowedDestination, callNotAllowedNoCredit,
        calling,
        newUserCallAttempted, callConnected, newUserCallConnected, newUserFreeCreditsReceived,
        callError, callDisconnectedByUser,

        subscriptionButtonClicked, packButtonClicked, newUserGooglePurchaseSuccess,
        purchasePackSuccess, purchasePackFailed, purchasePackPending,
        purchaseSubscriptionFailed,
        purchaseSubscriptionSuccess, purchaseSubscriptionPending, purchaseAttemptCancelled,
        buypackselected, purchaseException,

        apiFailed, apiSuccess,

        /*Events for Llama*/
        chatButtonPressed, userLoggedIn, loginApiFailed,
        avatarScreenOpened, avatarsApiFailed, selectedAvatar,
        chatScreenOpened,
        chatApiFailed,
        chatHistoryApiFailed, clearChatApiFailed,
        clearChatButtonPressed, totalRecordsChatHistory
    }

    /**
     * apiFailure uses error, status and apiName as keys; the status value there is the literal
     * string apiFailure, not taken from this enum.
     */
    enum class ApiKeys {
        error, status, apiName,
        apiFailure
    }


    /**
     * The defaults act as "absent" markers: 0 and empty strings are left out of the payload. For
     * example, calling with postlogin true, screenName homeScreen, action calling and bparty set
     * to a number sends action and bparty, the common fields and, because postlogin is true,
     * userid and msisdn.
     */
    fun sendEventstoElastic(
        postlogin: Boolean, screenName: String, action: String, statusCode: Int? = 0,
        failReason: String = "", item: String = "", gpaId: String = "",
        txnId: String = "", bparty: String = "", loginType: String = "",
        networkSpeed: String = "",
        userType: String = "", enteredNumber: String = "", paymentType: String = ""
    ) {
        var mainJsonObj = JSONObject();
        mainJsonObj.put(CommomParamKeys.action.name, action);
        // A status code of 0 is the default and is treated as "no status", so it is never written;
        // any other value, for example 404, goes under statuscode.
        if (statusCode != 0) mainJsonObj.put(CommomParamKeys.statuscode.name, statusCode);
        if (failReason.isNotEmpty()) mainJsonObj.put(CommomParamKeys.failreason.name, failReason);
        if (item.isNotEmpty()) mainJsonObj.put(CommomParamKeys.itemname.name, item);
        if (gpaId.isNotEmpty()) mainJsonObj.put(CommomParamKeys.gpaId.name, gpaId);

        if (loginType.isNotEmpty()) mainJsonObj.put(CommomParamKeys.loginType.name, loginType);
        if (userType.isNotEmpty()) mainJsonObj.put(CommomParamKeys.userType.name, userType);

        if (txnId.isNotEmpty()) mainJsonObj.put(CommomParamKeys.txnId.name, txnId);
        if (bparty.isNotEmpty()) mainJsonObj.put(CommomParamKeys.bparty.name, bparty);

        if (networkSpeed.isNotEmpty()) mainJsonObj.put(
            CommomParamKeys.networkspeed.name,
            networkSpeed
        );
        if (enteredNumber.isNotEmpty()) mainJsonObj.put(
            CommomParamKeys.enterednumber.name,
            enteredNumber
        );
        if (paymentType.isNotEmpty()) mainJsonObj.put(CommomParamKeys.paymentType.name, paymentType);

        // Common fields are merged first and event fields second, so if a key ever appeared in
        // both, the event value would win.
        var commonParamsJsonObject = getCommonParamsJson(postlogin, screenName);

        var mergedJsonObj = mergeJsonObjects(commonParamsJsonObject, mainJsonObj);

        // The JSON text is Base64-encoded and then all whitespace is removed before upload.
        var encodedData = AppHelper.getInstance()
            .convertStringtoBase64(mergedJsonObj.toString());
        sendEventsData(removeExtraSpacesFromBase64(encodedData));
    }

    /**
     * Follows the same steps as sendEventstoElastic, with three extra optional fields for the chat
     * flow. msgCount is a String, so an empty string omits it while "0" is still sent.
     */
    fun sendEventsToElasticLlama(
        postlogin: Boolean, screenName: String, action: String,
        statusCode: Int? = 0, failReason: String = "", item: String = "",
        gpaId: String = "", txnId: String = "", bparty: String = "",
        loginType: String = "", networkSpeed: String = "", userType: String = "",
        enteredNumber: String = "", paymentType: String = "",
        userName: String = "", avatarName: String = "", msgCount: String = ""
    ) {
        var mainJsonObj = JSONObject();
        mainJsonObj.put(CommomParamKeys.action.name, action);
        if (statusCode != 0) mainJsonObj.put(CommomParamKeys.statuscode.name, statusCode);
        if (failReason.isNotEmpty()) mainJsonObj.put(CommomParamKeys.failreason.name, failReason);
        if (item.isNotEmpty()) mainJsonObj.put(CommomParamKeys.itemname.name, item);
        if (gpaId.isNotEmpty()) mainJsonObj.put(CommomParamKeys.gpaId.name, gpaId);

        if (loginType.isNotEmpty()) mainJsonObj.put(CommomParamKeys.loginType.name, loginType);
        if (userType.isNotEmpty()) mainJsonObj.put(CommomParamKeys.userType.name, userType);

        if (txnId.isNotEmpty()) mainJsonObj.put(CommomParamKeys.txnId.name, txnId);
        if (bparty.isNotEmpty()) mainJsonObj.put(CommomParamKeys.bparty.name, bparty);

        if (networkSpeed.isNotEmpty()) mainJsonObj.put(
            CommomParamKeys.networkspeed.name,
            networkSpeed
        );
        if (enteredNumber.isNotEmpty()) mainJsonObj.put(
            CommomParamKeys.enterednumber.name,
            enteredNumber
        );
        if (paymentType.isNotEmpty()) mainJsonObj.put(CommomParamKeys.paymentType.name, paymentType);
        if (userName.isNotEmpty()) mainJsonObj.put(CommomParamKeys.userName.name, userName);

        if (avatarName.isNotEmpty()) mainJsonObj.put(CommomParamKeys.avatarName.name, avatarName);
        if (msgCount.isNotEmpty()) mainJsonObj.put(CommomParamKeys.msgCount.name, msgCount);
        var commonParamsJsonObject = getCommonParamsJson(postlogin, screenName);

        var mergedJsonObj = mergeJsonObjects(commonParamsJsonObject, mainJsonObj);

        var encodedData = AppHelper.getInstance()
            .convertStringtoBase64(mergedJsonObj.toString());
        sendEventsData(removeExtraSpacesFromBase64(encodedData));
    }

    /**
     * Sends only apistatus on top of the common fields, with no action key, so these records carry
     * no action.
     */
    fun sendApiStatustoElastic(postlogin: Boolean, screenName: String, apiStatus: String) {
        var mainJsonObj = JSONObject();
        mainJsonObj.put(CommomParamKeys.apistatus.name, apiStatus);
        var commonParamsJsonObject = getCommonParamsJson(postlogin, screenName);
        var mergedJsonObj = mergeJsonObjects(commonParamsJsonObject, mainJsonObj);


        var encodedData = AppHelper.getInstance()
            .convertStringtoBase64(mergedJsonObj.toString());

        sendEventsData(removeExtraSpacesFromBase64(encodedData))
    }

    /**
     * Timestamp, device, app version, language, screen, session and country code are added for
     * every event. Each value is read when the call is made, so a session id or calling code
     * changed later shows up only in later events.
     */
    fun getCommonParamsJson(postlogin: Boolean, screenName: String): JSONObject {
        var commonParameters = JSONObject()

        // for logged and non logged in
        commonParameters.put(CommomParamKeys.timestamp.name, System.currentTimeMillis());
        commonParameters.put(CommomParamKeys.deviceid.name, AppHelper.getInstance().getDeviceId());
        commonParameters.put(CommomParamKeys.devicetype.name, "android");
        commonParameters.put(
            CommomParamKeys.appversion.name,
            AppHelper.getInstance().appVersionName
        );
        commonParameters.put(
            CommomParamKeys.language.name,
            AppHelper.getInstance().getDevice_lang()
        );
        // screenName is stored as passed, with no check against the Screens enum.
        commonParameters.put(CommomParamKeys.screenname.name, screenName);

        commonParameters.put(
            CommomParamKeys.sessionid.name,
            CheckAppStatus.sessionId
        );
        commonParameters.put(CommomParamKeys.countrycode.name, AppSharedPrefs.getInstance().getCallingCode());
        // Pre-login events carry only device-level identifiers; userid and msisdn are added only
        // when the caller says the user is logged in.
        if (postlogin) {
            commonParameters.put(CommomParamKeys.userid.name, AppSharedPrefs.getInstance().getUserId());
            commonParameters.put(
                CommomParamKeys.msisdn.name,
                AppSharedPrefs.getInstance().getMsisdnwithcountrycode()
            );
        }
        return commonParameters
    }

    /**
     * Copies every key of commonJson, then every key of newJson, into a new object, so neither
     * input is modified and a duplicate key keeps newJson's value.
     */
    fun mergeJsonObjects(commonJson: JSONObject, newJson: JSONObject): JSONObject {
        var mergedJsonObject = JSONObject()
        try {
            val commonIterator = commonJson.keys()
            while (commonIterator.hasNext()) {
                val key = commonIterator.next()
                mergedJsonObject.put(key, commonJson.get(key))
            }

            val newIterator = newJson.keys()
            while (newIterator.hasNext()) {
                val key = newIterator.next()
                mergedJsonObject.put(key, newJson.get(key))
            }
        } catch (e: JSONException) {
            // On a JSONException the partly filled object is still returned, so the event may be
            // sent with some fields missing.
            e.printStackTrace()
        }
        return mergedJsonObject
    }

    fun removeExtraSpacesFromBase64(encodedString: String): String {
        // The regex \s matches spaces, tabs and line breaks, so the encoded payload becomes one
        // unbroken string.
        return encodedString.replace("\\s".toRegex(), "")
    }

    /**
     * The only gate before upload. When the device is offline or analytics are disabled, the event
     * is not sent or kept here.
     */
    fun sendEventsData(encodedEventData: String?) {
        if (AppHelper.getInstance().isInternetConnected(MyAppContext.getInstance()) && AppSharedPrefs.getInstance()
                .getAppAnalyticsEnabled()
        ) {
            // The non-null assertion throws if null is passed; every caller in this class passes a
            // String built from the encoder.
            AppHelper.getInstance().makeAnalyticsApiRequest(encodedEventData!!)
        }
    }

    /**
     * Builds its payload without getCommonParamsJson or mergeJsonObjects, so it carries no
     * sessionid. A JSONException anywhere in building skips sending entirely.
     */
    fun apiFailure(screenName: String, apiname: String?, error: String?, postlogin: Boolean) {
        try {
            val commonParameters = JSONObject()
            commonParameters.put(ApiKeys.status.name, "apiFailure");
            commonParameters.put(ApiKeys.apiName.name, apiname);
            commonParameters.put(CommomParamKeys.screenname.name, screenName);
            commonParameters.put(ApiKeys.error.name, error);

            commonParameters.put(CommomParamKeys.timestamp.name, System.currentTimeMillis());
            commonParameters.put(
                CommomParamKeys.deviceid.name,
                AppHelper.getInstance().getDeviceId()
            );
            commonParameters.put(CommomParamKeys.devicetype.name, "android");
            commonParameters.put(
                CommomParamKeys.appversion.name,
                AppHelper.getInstance().appVersionName
            );
            commonParameters.put(
                CommomParamKeys.language.name,
                AppHelper.getInstance().getDevice_lang()
            );
            commonParameters.put(CommomParamKeys.countrycode.name, AppSharedPrefs.getInstance().getCallingCode());
            if (postlogin) {
                commonParameters.put(
                    CommomParamKeys.userid.name,
                    AppSharedPrefs.getInstance().getUserId()
                );
                commonParameters.put(
                    CommomParamKeys.msisdn.name,
                    AppSharedPrefs.getInstance().getMsisdnwithcountrycode()
                );
            }

            // Uses the same Base64 and whitespace-removal path as the other event methods.
            var encodedData = AppHelper.getInstance()
                .convertStringtoBase64(commonParameters.toString())
            sendEventsData(removeExtraSpacesFromBase64(encodedData))

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
