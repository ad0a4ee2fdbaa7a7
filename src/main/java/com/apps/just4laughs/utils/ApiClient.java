/*
 * Builds Retrofit clients for two kinds of server calls, both aimed at the base URL stored in
 * AppSharedPrefs and both decoding with Gson. getClient builds a fresh client on every call. That
 * client's interceptor stamps each request with JSON and device headers, a request time and a
 * signature made from it. getResourceClient keeps one cached client that sends an octet-stream
 * content type, the stored Authorization value and device fields, and rebuilds it only when that
 * stored value changes. The two service methods turn these clients into ApiInterface proxies.
 */
package com.apps.just4laughs.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Reassigned on every getClient call and never read back, so each call gets a new Retrofit and
     * OkHttpClient.
     */
    private static Retrofit retrofit = null;

    /**
     * Cached resource client. It is null until first use and is reset to null whenever the stored
     * authentication header stops matching authHeader.
     */
    private static Retrofit mResourceRetrofit;

    private static final String lang = "mm";

    public static Retrofit getClient() {
        // Read on each call, so a base URL saved to prefs later applies to the next client built.
        final String apiBaseUrl = AppSharedPrefs.getInstance().getApiBaseUrl();

        Gson gson = new GsonBuilder().setLenient().create();

        // Time and signature are computed once here and captured by the interceptor. Every request
        // sent through this client therefore carries the same pair, and calling getClient again
        // makes a new pair.
        String requestTime = AppHelper.getInstance().getRequestTime();
        final String signature = AppHelper.getInstance().getSHA26(requestTime);
        final String finalRequestTime = requestTime;

        // header() replaces any header of the same name already on the request, so these values
        // win over earlier ones.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request newRequest =
                            request.newBuilder()
                                    .header("Content-type", "application/json")
                                    .header("Username", "API_USERNAME")
                                    .header("Password", "API_PASSWORD")
                                    .header("Build_type", "")
                                    .header("App_version", AppHelper.getInstance().getAppVersionName())
                                    .header("Device_id", AppHelper.getInstance().getDeviceId())
                                    .header("Aaid", AppSharedPrefs.getInstance().getGaid())
                                    .header("Device_type", "android")
                                    .header("Language",AppHelper.getInstance().getAppLanguageCode())
                                    .header("Device_info", AppHelper.getInstance().getDeviceInfo())
                                    .header("isSAuser", String.valueOf(AppHelper.getInstance().isSAuser))
                                    .header("Ip_address", AppHelper.getInstance().getLocalIpAddress())
                                    .header("Request_time", finalRequestTime)
                                    .header("Signature", signature)
                                    .build();
                    // credentials are masked before logging
                    DebugLogManager.getInstance().logsForDebugging("headers", ":" + (newRequest.headers().newBuilder()
                            .set("Password", "***").set("Signature", "***").build()));
                    return chain.proceed(newRequest);
                })
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the stored URL ends with
        // a slash.
        retrofit =
                new Retrofit.Builder()
                        .baseUrl(apiBaseUrl)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)
                        .build();
        return retrofit;
    }

    /**
     * Header value the cached resource client was built for. The interceptor reads this static
     * field at send time, so requests carry the most recently stored value.
     */
    private static String authHeader = "";
    public static Retrofit getResourceClient() {
        final String apiBaseUrl = AppSharedPrefs.getInstance().getApiBaseUrl();
        // The comparison ignores case: a stored header that differs only in letter case keeps the
        // cached client, while any other change discards it.
        if(!authHeader.equalsIgnoreCase(AppSharedPrefs.getInstance().getAuthenticationHeader()))
        {
            mResourceRetrofit = null;
        }
        // This Gson is not lenient, unlike the one in getClient.
        Gson gson = new GsonBuilder().create();
        if (mResourceRetrofit == null) {
            // Records the value this client is built for, so the next call can tell whether prefs
            // changed.
            authHeader =  AppSharedPrefs.getInstance().getAuthenticationHeader();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Passing the original method and body keeps the verb and payload
                            // while the headers are replaced.
                            Request modifiedRequest = request.newBuilder()
                                    .header("Content-type", "application/octet-stream")
                                    .header("Authorization", authHeader)
                                    .header("DeviceInfo", AppHelper.getInstance().getDeviceInfo())
                                    .header("DeviceId", AppHelper.getInstance().getDeviceId())
                                    .header("DeviceType", "ANDROID")
                                    .method(request.method(), request.body())
                                    .build();

                            // the auth token is masked before logging
                            DebugLogManager.getInstance().logsForDebugging("headers", ":" + (modifiedRequest.headers()
                                    .newBuilder().set("Authorization", "***").build()));
                            return chain.proceed(modifiedRequest);
                        }
                    })
                    .build();
            // Uses the same base URL rule as getClient. No timeouts are set, so OkHttp's defaults
            // apply.
            mResourceRetrofit = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        return mResourceRetrofit;
    }

    /**
     * Reuses the cached Retrofit, but create still returns a new proxy object on each call.
     */
    public static ApiInterface getResourceApiService() {
        return getResourceClient().create(ApiInterface.class);
    }

    /**
     * Builds a whole new client, time stamp and signature on every call, so a caller that keeps
     * the returned service keeps its first signature.
     */
    public static ApiInterface getApiService() {
        return getClient().create(ApiInterface.class);
    }
}
