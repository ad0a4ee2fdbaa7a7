/*
 * Sends batches of app events to the server's captureAppEvents endpoint through one lazily created
 * shared instance. prepareDataForEvent wraps the event array with the user id, the Base64-encoded
 * number and the device id, then passes it to sendEventOnServer. sendEventOnServer queues the call
 * asynchronously. The public isRequestInProgress flag is set to true before the call is queued,
 * and the callbacks set it back to false. On a "success" status, the same event ids go to
 * AppEventAnalytics.eventSuccess. A 401 response clears stored preferences and opens
 * LoginActivity.
 */
package com.apps.just4laughs.events;

import android.content.Intent;
import android.util.Log;

import com.apps.just4laughs.activities.LoginActivity;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventEngine {
    private final String LOG_TAG = "EventEngine ::";
    private static EventEngine instance;
    /**
     * Stays true from the moment a request is queued until one of its callbacks runs. Other code
     * can read it to avoid starting overlapping sends.
     */
    public boolean isRequestInProgress = false;
    private final AppSharedPrefs sharedPrefs;
    private final DebugLogManager logManager;

    /**
     * Creates the instance on the first call. Every later call returns that same object, so the
     * flag and the cached helpers are shared app-wide.
     */
    public static EventEngine instance() {
        if (instance == null) {
            instance = new EventEngine();
        }
        return instance;
    }

    private EventEngine() {
        this.sharedPrefs = AppSharedPrefs.getInstance();
        this.logManager = DebugLogManager.getInstance();
    }

    /**
     * eventIds are not put into the request body. They are only carried through to the success
     * callback, so AppEventAnalytics learns which events the server accepted.
     */
    void prepareDataForEvent(JsonArray filteredEventData, List<Integer> eventIds) {

        String msisdnwithcountrycode = sharedPrefs.getMsisdnwithcountrycode();
        // The number is sent Base64-encoded under "msisdn", not as the raw stored string.
        String msisdn = AppHelper.getInstance().convertStringtoBase64(msisdnwithcountrycode);

        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "sendEventOnServer()");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", sharedPrefs.getUserId());
        jsonObject.addProperty("msisdn", msisdn);
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.add("events", filteredEventData);

        sendEventOnServer(jsonObject, eventIds);

        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "sendEventOnServer()");
    }


    /**
     * Fire-and-forget: the method returns at once, and the outcome is handled only inside the
     * callbacks below.
     */
    public void sendEventOnServer(JsonObject jsonObject, List<Integer> eventIds) {
        // Set before enqueue, so a caller that checks the flag right after this call already sees
        // it as busy.
        isRequestInProgress = true;
        logManager.logsForDebugging(LOG_TAG, "captureAppEvents API request : " + jsonObject.toString());
        Call<JsonObject> call = ApiClient.getApiService().captureAppEvents(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "captureAppEvents API response : " + response.body().toString());

                    // The status check ignores case, so "SUCCESS" or "Success" also counts as
                    // success. Any other value falls to the else branch.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        isRequestInProgress = false;
                        AppEventAnalytics appEventAnalytics = AppEventAnalytics.getInstance();
                        // The same id list given to sendEventOnServer is reported back here. This
                        // is the only place where those ids are reported as delivered.
                        appEventAnalytics.eventSuccess(eventIds);
                    } else {
                        isRequestInProgress = false;
                        if (response.body().has("isLogout")) {
                            boolean isLogout = response.body().get("isLogout").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "sendEventOnServer() -- (isLogout() == " + isLogout);
                            if (isLogout) {
                                logManager.logsForDebugging(LOG_TAG, "sendEventOnServer() -- logoutUser");
                            }
                        }
                        logManager.logsForDebugging("sendEventOnServer error : ", "loadMorestatus");
                    }

                } else {
                    isRequestInProgress = false;
                    // A 401 clears all stored preferences and sends the user to LoginActivity (a new
                    // task, since the context may be the Application). Other HTTP errors are only
                    // logged.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        logManager.logsForDebugging(LOG_TAG, "sendEventOnServer() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        MyAppContext.getInstance().startActivity(new Intent(MyAppContext.getInstance(), LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    } else {
                        logManager.logsForDebugging(LOG_TAG, "sendEventOnServer() -- (response.code() == " + response.code());
                    }
                }
            }

            //Handle failure
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers network errors and responses that cannot be parsed. eventSuccess is not
                // called, so none of the ids are reported as sent.
                Log.e(LOG_TAG, "sendEventOnServer() Unable to submit post to API.");
                isRequestInProgress = false;
            }

        });

    }
}
