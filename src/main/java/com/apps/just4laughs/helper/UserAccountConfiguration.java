/*
 * Builds the user's SIP id from the stored phone data and starts the Linphone core with it.
 * getUserMsisdnWithcountryCodeWithoutPlus puts the saved calling code, or the helper's country
 * code when none is saved, in front of the stored number and drops one leading plus. registerUser
 * passes that id and the server address from the stored app configuration JSON to
 * LinphoneApplication.
 */
package com.apps.just4laughs.helper;

import android.content.Context;
import android.util.Log;

import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.SipServer;
import com.apps.just4laughs.models.UserCallProfile;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.bng.linphoneupdated.LinphoneApplication;
import com.google.gson.Gson;

public class UserAccountConfiguration {

    private final Context context;
    private final String TAG = "UserAccountConfiguration::";

    public UserAccountConfiguration(Context context) {
        this.context = context;
    }

    /*
     * function is used to get user msisdn with country code without plus.
     */
    public String getUserMsisdnWithcountryCodeWithoutPlus() {

        String msisdn = "";
        // For example, calling code "+1" and number "5550100" give "+15550100", which becomes
        // "15550100" below; substring(1) removes only the first character.
        if (!AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("")) {
            msisdn = AppSharedPrefs.getInstance().getCallingCode() + AppSharedPrefs.getInstance().getUserMsisdn();
        } else {
            msisdn = AppHelper.getInstance().getCountryCode() + AppSharedPrefs.getInstance().getUserMsisdn();
        }
        if (msisdn.startsWith("+")) {
            msisdn = msisdn.substring(1);
            DebugLogManager.getInstance().logsForError(TAG, ":" + msisdn);
        }
        return msisdn;
    }

    /*
     * function is used to register user on sip server
     */
    public void registerUser() {
        String userId = getUserMsisdnWithcountryCodeWithoutPlus();
        Log.i(TAG, "Register user with user ID : " + userId);
        if (userId != null) {
            UserCallProfile userCallProfile = new UserCallProfile();
            Gson gson = new Gson();
            Appconfigurations appDetail = gson.fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
            SipServer sipServer = new SipServer();
            // Registration is skipped without any message when the stored configuration does not
            // parse or lacks the server ip or port.
            if (appDetail != null && appDetail.getCalling_server_ip() != null && appDetail.getCalling_server_port() != null) {
                sipServer.setIpAddress(appDetail.getCalling_server_ip());
                sipServer.setPort(appDetail.getCalling_server_port());

                userCallProfile.setUserId(userId);
                userCallProfile.setPassword("xyzxyz");
                userCallProfile.setSipServer(sipServer);

                // The core must exist before startCore is called with the user id and the server
                // ip.
                LinphoneApplication.Companion.ensureCoreExists(MyAppContext.getInstance(), false, null, false);
                LinphoneApplication.Companion.startCore("", userId, sipServer.getIpAddress(), 2);
            }
        }
    }
}
