/*
 * Declares the server endpoints as a Retrofit interface. Each method maps to an HTTP POST whose
 * relative path is resolved against the base URL of whichever Retrofit instance creates the proxy.
 * Each sends its JsonObject argument as the request body and returns a Call whose response body is
 * parsed into a JsonObject. Nothing is sent until the caller executes or enqueues the Call. Paths
 * take two forms: api/name, or api.php with an endpoint query parameter.
 */
package com.apps.just4laughs.utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {
    
    /**
     * The only method with no body parameter, so Retrofit sends the POST with an empty body.
     */
    @POST("api/getBaseURL")
    Call<JsonObject> getBaseURL();

    @POST("api/appInit")
    Call<JsonObject> appInit(@Body JsonObject body);

    @POST("api/pushToken")
    Call<JsonObject> pushToken(@Body JsonObject body);

    @POST("api/accountInit")
    Call<JsonObject> accountInit(@Body JsonObject body);

    @POST("api/showAdsStatus")
    Call<JsonObject> showAdsStatus(@Body JsonObject body);

    @POST("api/verifysub")
    Call<JsonObject> verifySub(@Body JsonObject body);

    /**
     * Query-string style path: the endpoint name travels as a parameter to api.php rather than as
     * a path segment.
     */
    @POST("api.php?endpoint=redeemRefBalance")
    Call<JsonObject> redeemRefBalance(@Body JsonObject body);

    @POST("api/checkBalance")
    Call<JsonObject> checkBalance(@Body JsonObject body);

    @POST("api/captureAppEvents")
    Call<JsonObject> captureAppEvents(@Body JsonObject body);

    @POST("api.php?endpoint=referrallink")
    Call<JsonObject> referUrl(@Body JsonObject body);

    @POST("api.php?endpoint=insertReferrerData")
    Call<JsonObject> referRequest(@Body JsonObject body);

    @POST("api/getPacks")
    Call<JsonObject> getPacks(@Body JsonObject body);

    /**
     * The request goes to getReferralOptions, whatever the method name suggests.
     */
    @POST("api/getReferralOptions")
    Call<JsonObject>redeemOffer(@Body JsonObject body);

    @POST("api/initiateTransaction")
    Call<JsonObject> initiateTransaction(@Body JsonObject  body);
    @POST("api/contactUs")
    Call<JsonObject> contactUs(@Body JsonObject  body);

    @POST("api/getOTP")
    Call<JsonObject> getOtp(@Body JsonObject body);

    @POST("api/completePayment")
    Call<JsonObject> completePayment(@Body JsonObject body);

    @POST("api/requestAppData")
    Call<JsonObject> requestAppData(@Body JsonObject body);

    @POST("api.php?endpoint=setting")
    Call<JsonObject> updateSetting(@Body JsonObject body);

    @POST("api/notifyAdView")
    Call<JsonObject> notifyAdView(@Body JsonObject body);

    @POST("api/notifyAdError")
    Call<JsonObject> notifyAdError(@Body JsonObject body);
    @POST("api/getFaqData")
    Call<JsonObject> getFaqData(@Body JsonObject  body);

    @POST("api/submitCallError")
    Call<JsonObject>submitCallError(@Body JsonObject body);

    @POST("api/saveReferrerData")
    Call<JsonObject>saveReferrerData(@Body JsonObject body);

    @POST("api.php?endpoint=scratchReferralCoupon")
    Call<JsonObject>scratchReferralCoupon(@Body JsonObject body);

}
