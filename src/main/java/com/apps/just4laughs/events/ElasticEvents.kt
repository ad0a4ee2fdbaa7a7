/*
 * Builds analytics events as JSON objects, Base64-encodes them, strips all whitespace from the
 * encoding and passes the result to an analytics request. The request is made only when the device
 * is online and analytics is enabled. sendEventstoElastic and sendApiStatustoElastic first build
 * their own event fields, then merge them over the shared device and session fields from
 * getCommonParamsJson. apiFailure builds one flat object itself and skips the merge. The JSON keys
 * are the `.name` of enum constants, so renaming a constant changes the key that is sent.
 */
package com.apps.just4laughs.events

import android.os.Build

import com.apps.just4laughs.utils.AppHelper
import com.apps.just4laughs.utils.AppSharedPrefs
import com.apps.just4laughs.utils.CheckAppStatus

import org.json.JSONException
import org.json.JSONObject

/**
 * The class is open, and sendEventListener is a protected open hook with an empty body, so
 * subclasses can add behaviour there.
 */
open class ElasticEvents {

    val LOG_TAG = "ElasticEvents :: "


    /**
     * No method in this class reads this enum; screenName parameters are plain strings.
     */
    enum class Screens(){
        splashScreen,
        introScreen,
        loginScreen,
        verifyotpScreen,
        homeScreen,
        languageScreen,
        settingScreen,
        contactUsScreen,
        needHelpScreen,
        tncScreen,
        aboutUsScreen,
        contactsScreen,
        rechargeScreen,
        callingScreen,
        earnCreditsScreen
    }

    /**
     * Only apiFailure uses these keys, and it also uses the apiFailure constant's name as the
     * value stored under status.
     */
    enum class ApiKeys(){

        error,
        status,
        apiName,
        apiFailure
    }


    /**
     * The action parameter is a plain String, so these names reach the payload only when a caller
     * passes a constant's `.name`.
     */
    enum class ActionsKey(){

        appOpenFirstTime,
        appReopen,
        enablePermissionPopup,
        continueClicked,
        verifyMobileNumberClicked,
        invalidnumberpopup,
        updatelanguage,
        requestOtpSuccess,
        requestOtpFailedLimitExceed,
        requestOtpFailedCountryNotLive,
        requestOtpFailedotherwise,
        requestOtpCancelled,
        autoVerifyOtpSuccess,
        autoVerifyOtpTimeOut,
        verifyOtpClicked,
        resendOtpClicked,
        verifyOtpCancelled,
        verifyOtpFailed,
        verifyOtpSuccess,
        voiceSelected,
        backgroundSelected,
        echoConnected,
        echoFailed,
        echoCancelled,
        echoAttempted,
        bgAttempted,
        callFromContacts,
        callFromDialer,
        callFromRecents,
        callNotAllowedIncorrectNumber,
        callNotAllowedDestination,
        callNotAllowedNoCredit,
        callAttempted,
        callConnected,
        freeCreditsReceived,
        callError,
        callDisconnectedByUser,
        buyNowClicked,
        paymentOptionSelected,
        purchaseStatus,
        purchaseSuccess,
        purchaseFailed,
        purchaseException,
        completePaymentSuccess,
        completePaymentFailed,
        completePaymentPending,
        purchasePackPending,
        purchaseSubscriptionFailed,
        purchaseSubscriptionPending,
        purchaseAttemptCancelled,
        saveReferrerData

    }

    /**
     * Each constant's name is used verbatim as a JSON key in every payload, including misspellings
     * and case, so renaming one changes the data sent.
     */
    enum class CommomParamKeys(){
        action,
        statuscode,
        deviceid,
        devicetype,
        screenname,
        sessionid,
        timestamp,
        msisdn,
        countrycode,
        language,
        appversion,
        userid,
        apistatus,
        failreason,
        itemname,
        gpaId,
        txnId,
        bparty,
        loginType,
        userType,
        networkspeed,
        enterednumber,
        paymentType,
        osversion,
        updatedLanguage,
        packType,
        firstTimeJourney,

        event


    }

    /**
     * Nothing in this class reads this enum.
     */
    enum class ApiRequestUrl(){

        getBaseUrl,
        appInit,
        getOtp,
        accountInit,
        appdata,
        prefetchAppData,
        blockUser,
        getBalance,
        getSubscriptionOffers,
        requestTxnid,
        completePayment,
        notifySubscription,
        savePaymentMadeByuser,
        transactionHistory,
        pushDeviceToken,
        saveReferrerData,
    }

    /**
     * userType is passed as a String, so these values are sent only when a caller passes a
     * constant's `.name`.
     */
    enum class UserType(){
        New,
        Existing
    }

    /**
     * The action key and firstTimeJourney are always written. Every other string field is added
     * only when it is non-empty, and statusCode is added only when it is not 0. For example, a
     * call with only postlogin, screenName and action yields the common fields plus action and
     * firstTimeJourney=false.
     */
    fun sendEventstoElastic(postlogin: Boolean, screenName: String, action: String, statusCode: Int? = 0, failReason: String = "", item: String = "", gpaId: String = "", txnId: String = "", bparty: String = "", loginType: String = "", networkSpeed: String = "", userType: String = "", enteredNumber: String = "", paymentType: String = "", updatedLanguage: String = "", packType: String = "", firstTimeJourney: Boolean = false){
        val jsonObject = JSONObject();
        jsonObject.put(CommomParamKeys.action.name, action)
        if(statusCode != 0){
            jsonObject.put(CommomParamKeys.statuscode.name, statusCode)
        }
        if(failReason.isNotEmpty()){
            jsonObject.put(CommomParamKeys.failreason.name, failReason)
        }

        if(item.isNotEmpty()){
            jsonObject.put(CommomParamKeys.itemname.name, item)
        }

        if(gpaId.isNotEmpty()){
            jsonObject.put(CommomParamKeys.gpaId.name, gpaId)
        }

        if(loginType.isNotEmpty()){
            jsonObject.put(CommomParamKeys.loginType.name, loginType)
        }

        if(userType.isNotEmpty()){
            jsonObject.put(CommomParamKeys.userType.name, userType)
        }

        if(txnId.isNotEmpty()){
            jsonObject.put(CommomParamKeys.txnId.name, txnId)
        }

        if(bparty.isNotEmpty()){
            jsonObject.put(CommomParamKeys.bparty.name, bparty)
        }

        if(networkSpeed.isNotEmpty()){
            jsonObject.put(CommomParamKeys.networkspeed.name, networkSpeed)
        }

        if(enteredNumber.isNotEmpty()){
            jsonObject.put(CommomParamKeys.enterednumber.name, enteredNumber)
        }

        if(paymentType.isNotEmpty()){
            jsonObject.put(CommomParamKeys.paymentType.name, paymentType)
        }

        if(updatedLanguage.isNotEmpty()){
            jsonObject.put(CommomParamKeys.updatedLanguage.name, updatedLanguage)
        }

        if(packType.isNotEmpty()){
            jsonObject.put(CommomParamKeys.packType.name, packType)
        }

        jsonObject.put(CommomParamKeys.firstTimeJourney.name, firstTimeJourney)

        // Steps run in order: merge the common fields with the event fields, serialize,
        // Base64-encode, remove whitespace, then send. Event fields are merged last, so they would
        // overwrite a common key of the same name.
        sendEventsData(removeExtraSpacesFromBase64(AppHelper.getInstance().convertStringtoBase64(mergeJsonObjects(getCommonParamsJson(postlogin, screenName), jsonObject).toString())))

    }

    /**
     * Sends the common fields plus a single apistatus entry, using the same encode-and-send path
     * as sendEventstoElastic.
     */
    fun sendApiStatustoElastic(postlogin: Boolean, screenName: String, apiStatus: String){
        val jsonObject = JSONObject();
        jsonObject.put(CommomParamKeys.apistatus.name, apiStatus)
        sendEventsData(removeExtraSpacesFromBase64(AppHelper.getInstance().convertStringtoBase64(mergeJsonObjects(getCommonParamsJson(postlogin, screenName), jsonObject).toString())))
    }


    /**
     * This is rebuilt on every call, so timestamp (epoch milliseconds) and sessionid reflect the
     * moment of sending. countrycode is always included. userid and msisdn are added only when
     * postlogin is true, so pre-login events carry no user identity.
     */
    fun getCommonParamsJson(postlogin: Boolean, screenName: String) : JSONObject{
        val jsonObject = JSONObject();
        jsonObject.put(CommomParamKeys.timestamp.name, System.currentTimeMillis())
        jsonObject.put(CommomParamKeys.deviceid.name, AppHelper.getInstance().getDeviceId())
        jsonObject.put(CommomParamKeys.devicetype.name, "android")
        jsonObject.put(CommomParamKeys.appversion.name, AppHelper.getInstance().getAppVersionName())
        jsonObject.put(CommomParamKeys.language.name, AppHelper.getInstance().getDevice_lang())
        jsonObject.put(CommomParamKeys.screenname.name, screenName)
        jsonObject.put(CommomParamKeys.sessionid.name, CheckAppStatus.sessionId)
        jsonObject.put(CommomParamKeys.osversion.name, getAndroidVersion())
        jsonObject.put(CommomParamKeys.event.name, "app")
        jsonObject.put(CommomParamKeys.countrycode.name, AppSharedPrefs.getInstance().getCallingCode())

        if(postlogin){
            jsonObject.put(CommomParamKeys.userid.name, AppSharedPrefs.getInstance().getUserId())
            jsonObject.put(CommomParamKeys.msisdn.name, AppSharedPrefs.getInstance().getUserMsisdn())
        }

        return jsonObject
    }


    /**
     * Copies commonJson first and newJson second into a fresh object, so for a duplicate key the
     * value from newJson wins and neither input is modified. On a JSONException the keys copied so
     * far are returned.
     */
    fun mergeJsonObjects(commonJson: JSONObject, newJson:JSONObject): JSONObject {
        val jBody = JSONObject()
        try {
            for (key in commonJson.keys()) {
                jBody.put(key, commonJson.get(key))
            }

            for (key in newJson.keys()) {
                jBody.put(key, newJson.get(key))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jBody
    }

    /**
     * Removes every whitespace character, including any line breaks the encoder inserts, so the
     * payload is one unbroken string.
     */
    fun removeExtraSpacesFromBase64(encodedString: String): String {
        return encodedString.replace("\\s".toRegex(), "")
    }


    /**
     * When either check fails the event is dropped; nothing is queued for later sending.
     */
    fun sendEventsData(encodedEventData:String?){
        if(AppHelper.getInstance().isInternetOn() && AppSharedPrefs.getInstance().getAppAnalyticsEnabled()){
            AppHelper.getInstance().makeAnalyticsApiRequest(encodedEventData!!)
        }
    }

    /**
     * This is empty here; no method in this class calls it.
     */
    protected open fun sendEventListener(model: EventModel?) {

    }

    /**
     * This payload does not come from getCommonParamsJson, so it has no sessionid, osversion or
     * event field. The msisdn value comes from getMsisdnwithcountrycode rather than getUserMsisdn.
     * Its status field is always the string apiFailure.
     */
    fun apiFailure(screenName: String, apiname: String?, error: String?, postlogin: Boolean){
        val jsonObject = JSONObject();
        try {
            jsonObject.put(ApiKeys.status.name, ApiKeys.apiFailure.name)
            jsonObject.put(ApiKeys.apiName.name, apiname)
            jsonObject.put(CommomParamKeys.screenname.name, screenName)
            jsonObject.put(ApiKeys.error.name, error)
            jsonObject.put(CommomParamKeys.timestamp.name, System.currentTimeMillis())
            jsonObject.put(CommomParamKeys.deviceid.name, AppHelper.getInstance().getDeviceId())
            jsonObject.put(CommomParamKeys.devicetype.name, "android")
            jsonObject.put(CommomParamKeys.appversion.name, AppHelper.getInstance().getAppVersionName())
            jsonObject.put(CommomParamKeys.language.name, AppHelper.getInstance().getDevice_lang())
            jsonObject.put(CommomParamKeys.countrycode.name, AppSharedPrefs.getInstance().getCallingCode())
            if(postlogin){
                jsonObject.put(CommomParamKeys.userid.name, AppSharedPrefs.getInstance().getUserId())
                jsonObject.put(CommomParamKeys.msisdn.name, AppSharedPrefs.getInstance().getMsisdnwithcountrycode())
            }

            // The object is encoded and sent directly, with no merge step. A JSONException
            // anywhere above skips the send.
            sendEventsData(removeExtraSpacesFromBase64(AppHelper.getInstance().convertStringtoBase64(jsonObject.toString())))
        }catch (e:JSONException){
            e.printStackTrace()
        }

    }


    /**
     * Returns the platform's release string, such as "13". If reading it throws, it returns the
     * fixed text "Unable to fetch" instead, so osversion always has a value.
     */
    fun getAndroidVersion(): String{
        try {
            return Build.VERSION.RELEASE
        } catch (e: Exception) {
            return "Unable to fetch"
        }
    }



}
