/*
 * Drives phone-number login: the user picks a country calling code from a spinner and types a
 * number, and a verify button sends that number to the getOtp API. An appInit request runs at
 * start-up, and again on verify when the stored OTP vendor is empty, and saves the vendor, base
 * URL and language options into AppSharedPrefs. The showDialog flag lets the appInit callback
 * chain straight into the OTP request. A successful getOtp reply with a userId stores the returned
 * app data, registers the user and opens HomeActivity. Without a userId the reply opens
 * OtpActivity or shows a status message. A language change re-inflates the layout and reruns
 * uiInitialize to rebind the view fields.
 */
package com.apps.just4laughs.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.CountryFlagsAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.dialogs.DialogLanguageSelection;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.UserAccountConfiguration;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.RechargeBalanceAlert;
import com.apps.just4laughs.models.ReferAppMessages;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.ShowInAppMessage;
import com.bng.linphoneupdated.LinphoneApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the popup listener so that onMenuItemClick receives the items of the language popup
 * built in showPopup.
 */
public class LoginActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "LoginActivity::";
    /**
     * Name of the declared PopupMenu field that showPopup looks up by reflection.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    /**
     * Public method name invoked with true on the object held in the mPopup field, so that menu
     * icons are drawn.
     */
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";

    private AppCompatButton uibtnverify;
    private LinearLayout uillspinnerLayout;
    private ImageView uiToolbarBack;
    private Spinner country_flags_spinner;
    private AppCompatEditText uiet_number;
    private AppCompatTextView uitv_ccode;
    /**
     * msisdn is rewritten on every text change from AppHelper.removeZero, and callRequestOtp sends
     * it. countryCode is assigned only in the spinner's selection listener, always without '+',
     * and isNumberValid reads it.
     */
    private String msisdn, countryCode;
    private ProgressDialogCustom progressDialogCustom;
    private DebugLogManager logManager;
    private PopupMenu popupMenu;
    private FrameLayout ui_fllogin;
    /**
     * Set to true only by a verify click when the stored vendor is empty. While it is true,
     * callAppFlow shows the progress dots, and an appInit success that carries otpVendor calls
     * callRequestOtp and then clears the flag. onFailure also clears it.
     */
    private boolean showDialog = false;
    private JustForLaughsData justForLaughsData;
    private Gson gson;
    /**
     * Both singletons are fetched when the field is initialised, so they are ready before onCreate
     * runs.
     */
    private AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAnalyticsSendLogs mFirebaseAnalyticsSendLogs = FirebaseAnalyticsSendLogs.Companion.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        logManager = DebugLogManager.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);

        // Registered before the FirebaseAnalytics lookup below, which takes its context from
        // MyAppContext.getInstance().
        MyAppContext.setInstance("LoginActivity", this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("Login_Screen_Opened", null);
        justForLaughsData = JustForLaughsData.instance();
        gson = new Gson();

        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        // Runs before callAppFlow, which builds its request from AppHelper values and the stored
        // country code.
        AppHelper.getInstance().setCountryCode();
        // appInit is sent only when the device is online. When offline, the alert is shown and the
        // screen still initialises, so a later verify click with an empty vendor retries appInit.
        if (AppHelper.getInstance().isInternetOn()) {
            callAppFlow();
        } else {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.no_internet_connection));
        }

        // The SIP config is created before the UI is built, whether or not appInit was sent.
        initSipConfig();
        uiInitialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the AppHelper flag keeps the
        // language dialog from appearing more than once while that AppHelper instance lives.
        if(!AppHelper.getInstance().isLanguagePopUpShownOnce) {
            DialogLanguageSelection dialogLanguageSelection = new DialogLanguageSelection(this);
            if (!dialogLanguageSelection.isShowing()) {
                dialogLanguageSelection.show();
                mFirebaseAnalytics.logEvent("Login_Screen_Select_Language_Popup_Opens", null);
                AppHelper.getInstance().isLanguagePopUpShownOnce = true;
            }
        }
    }

    /**
     * Sets the process default locale to the code AppHelper reports and pushes it into the
     * resource configuration, so strings resolve in the new language. For example, "bn" becomes
     * new Locale("bn") before the layout is inflated again. The language is also logged to the
     * Elastic event sink.
     */
    public void updateLanguage() {
        Resources resources = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // Re-inflating replaces every view, so uiInitialize must run again to rebind the fields
        // and listeners. Without it, the fields would point at detached views.
        setContentView(R.layout.activity_login);
        uiInitialize();
        try {
            // The event carries langCode in the one filled text slot. Any exception is printed and
            // ignored, so the language change still completes.
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(false,ElasticEvents.Screens.loginScreen.name(),
                    ElasticEvents.ActionsKey.updatelanguage.name(),0,"",
                    "","",
                    "", "",
                    "","",
                    "",
                    "",
                    "",
                    langCode,
                    "",false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Titles are matched case-insensitively: "english" maps to en and the Bengali-script title
        // maps to bn. Any other title, including an unexpected one, falls through to hi.
        if (item.getTitle().toString().equalsIgnoreCase("english")) {
            appSharedPrefs.setlanguage("en");
        } else if (item.getTitle().toString().equalsIgnoreCase("বাংলা")) {
            appSharedPrefs.setlanguage("bn");
        } else {
            appSharedPrefs.setlanguage("hi");
        }

        // Rebuilds the layout right away with the language code that AppHelper reports.
        updateLanguage();
        mFirebaseAnalytics.logEvent("Language_change_click_from_Login_menu", null);
        return false;
    }

    /**
     * Handler for the toolbar's own menu. It anchors the language popup at the view whose id
     * matches the tapped item, and it returns true to mark the click as handled.
     */
    public boolean onMenuItemSelect(MenuItem item) {
        showPopup(findViewById(item.getItemId()));
        return true;
    }

    /**
     * Builds a new popup on every call. Reflection forces icons on: it finds the field named
     * mPopup, reads its object and invokes setForceShowIcon(true). Any exception from that lookup
     * is printed, and the popup is still shown, without forced icons.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        try {
            // Reflection apis to enforce show icon
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Only the first matching field is used.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items are inflated after the reflection step, and clicks go to onMenuItemClick through
        // this activity.
        popup.getMenuInflater().inflate(R.menu.language_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show(); //showing popup menu
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same lang_option_menu that uiInitialize puts on the toolbar.
        getMenuInflater().inflate(R.menu.lang_option_menu, menu);
        return true;
    }

    /**
     * Looks up all views, loads the country list from countries.json into the flag spinner and
     * preselects a row. The calling code comes from AppHelper without a '+', unless a non-empty
     * calling code is already stored. Click listeners are wired last.
     */
    private void uiInitialize() {
        Toolbar toolbar = findViewById(R.id.loginToolbar);
        AppCompatTextView tvTitle = toolbar.findViewById(R.id.toolbarTitle);
        tvTitle.setText(getString(R.string.login));
        toolbar.inflateMenu(R.menu.lang_option_menu);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelect);
        ui_fllogin = findViewById(R.id.activity_loginFrame_layout);
        uiToolbarBack = toolbar.findViewById(R.id.toolbarBackImg);
        final ArrayList<Country> country_list = AppHelper.getInstance().getCountries("countries.json");
        country_flags_spinner = findViewById(R.id.flags_spinner);
        uillspinnerLayout = findViewById(R.id.spinnerLayout);
        uiet_number = findViewById(R.id.activity_loginEt_phoneNumber);
        uitv_ccode = findViewById(R.id.activity_loginTv_countryCode);
        uibtnverify = findViewById(R.id.activity_login_btnverify);
        TextView loginTNCtv = findViewById(R.id.activitylogintv_tnc);
        loginTNCtv.setMovementMethod(LinkMovementMethod.getInstance());

        String country_calling_code = AppHelper.getInstance().getCountryCodeWithoutPlus();
        // A stored calling code, written by the spinner listener, takes precedence over the
        // detected one. For example, a stored "880" replaces a detected "91".
        if (appSharedPrefs.getCallingCode() != null && !appSharedPrefs.getCallingCode().isEmpty()) {
            country_calling_code = appSharedPrefs.getCallingCode();
        }
        Log.i(TAG, "set country_calling_code : " + country_calling_code);

        CountryFlagsAdapter customAdapter = new CountryFlagsAdapter(this, R.layout.country_spinner_row, country_list);
        country_flags_spinner.setAdapter(customAdapter);

        // The lookup key always has '+' prepended, so "91" is looked up as "+91". The resulting
        // name, which may be absent, is stored before the matching row is searched for.
        String selectedCountryName = AppHelper.getInstance().getCountryNamebycode.get("+" + country_calling_code);
        appSharedPrefs.setCountryName(selectedCountryName);
        // The loop does not break, so when several rows share the name, the last one is selected.
        // When none matches, the spinner keeps its default row.
        for (int i = 0; i < country_list.size(); i++) {
            if (country_list.get(i).getCountry_name().equalsIgnoreCase(selectedCountryName)) {
                country_flags_spinner.setSelection(i);
            }
        }

        logManager.logsForDebugging(TAG, "Selected Code : " + selectedCountryName);

        // Selecting a row updates countryCode, the stored calling code and the stored country
        // name. The preselection above reaches this listener as well.
        country_flags_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppHelper.getInstance().hideSoftKeyboard(LoginActivity.this);
                // The label shows the code as the list holds it, while the stored copy has '+'
                // removed. For example, "+880" is shown, "880" is stored, and "+880" is then used
                // for the name lookup.
                uitv_ccode.setText(country_list.get(position).getCountry_code());
                countryCode = country_list.get(position).getCountry_code();

                if (countryCode.contains("+")) {
                    countryCode = countryCode.replace("+", "");
                }

                appSharedPrefs.setCallingCode(countryCode);
                String countryName = AppHelper.getInstance().getCountryNamebycode.get("+" + countryCode);
                appSharedPrefs.setCountryName(countryName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Leaves the new verify button inert until the number field holds more than six
        // characters.
        uibtnverify.setOnClickListener(null);
        ImageView uitoolbarimg = toolbar.findViewById(R.id.toolbarActionImg);
        setClickListeners();

        if (popupMenu == null) {
            popupMenu = new PopupMenu(LoginActivity.this, uitoolbarimg);
            popupMenu.getMenuInflater().inflate(R.menu.language_menu, popupMenu.getMenu());
        }
    }

    /**
     * Back finishes the screen and logs requestOtpCancelled. A tap on the spinner row hides the
     * keyboard and opens the dropdown. The number watcher toggles the verify button and keeps
     * msisdn current.
     */
    private void setClickListeners() {
        uiToolbarBack.setOnClickListener(view -> {
            finish();
            try {
                mFirebaseAnalyticsSendLogs.sendEventstoElastic(false,ElasticEvents.Screens.loginScreen.name(),
                        ElasticEvents.ActionsKey.requestOtpCancelled.name(),0,"",
                        "","",
                        "", "",
                        "sms","",
                        "",
                        "",
                        "",
                        "",
                        "",false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
        uillspinnerLayout.setOnClickListener(view -> {
            AppHelper.getInstance().hideSoftKeyboard(LoginActivity.this);
            country_flags_spinner.performClick();
        });
        uiet_number.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // A length above 6 enables the button, so "987654" (6 characters) stays disabled
                // and "9876543" (7 characters) enables it. enableVerifybtn runs on every such
                // change, and each run installs a fresh click listener.
                if (editable.toString().length() > 6) {
                    enableVerifybtn();
                } else {
                    disableVerifybtn();
                }
                // The number is read from the field, not from editable, and is passed through
                // AppHelper.removeZero before being kept for callRequestOtp.
                msisdn = AppHelper.removeZero(uiet_number.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Sends mcc, mnc and the stored country code to appInit. The progress dots appear only for a
     * verify-triggered call, so the start-up call from onCreate runs without them.
     */
    private void callAppFlow() {
        JsonObject appflowdata = new JsonObject();
        appflowdata.addProperty("mcc", AppHelper.getInstance().getPrimaryMcc());
        appflowdata.addProperty("mnc", AppHelper.getInstance().getPrimaryMnc());
        appflowdata.addProperty("calling_code", appSharedPrefs.getCountryCode());

        if (showDialog) {
            showProgressDialog();
        }
        hitAppFlowApi(appflowdata);
    }

    /**
     * Runs asynchronously, and Retrofit delivers both callbacks on the main thread. A null body,
     * for example on a non-2xx reply, only reports an analytics failure. A missing status is
     * treated as "" and takes the failure branch.
     */
    private void hitAppFlowApi(JsonObject appflowdata) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.appInit(appflowdata);
        logManager.logsForDebugging(TAG, "appFlowApi: - Request " + appflowdata.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Called first in every response, even when no progress dots were shown.
                dismiss();
                logManager.logsForDebugging(TAG, "appFlowApi: - Response Code" + response.code());
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    logManager.logsForDebugging(TAG, "appFlowApi: - Response " + response.body().toString());
                    String status = "";
                    if (jsonObject.has("status"))
                        status = jsonObject.get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {

                        if (jsonObject.has("otpVendor")) {
                            String otpVendor = jsonObject.get("otpVendor").getAsString();
                            // The vendor is stored before callRequestOtp runs, because
                            // callRequestOtp puts appSharedPrefs.getOtpVendor() into its payload.
                            appSharedPrefs.setOtpVendor(otpVendor);

                            if (showDialog) {
                                callRequestOtp();
                                showDialog = false;
                            }
                        }
                        if (jsonObject.has("baseUrl")) {
                            String url = jsonObject.get("baseUrl").getAsString();
                            // An empty baseUrl leaves the previously stored URL in place.
                            if (url != null && !url.isEmpty()) {
                                AppSharedPrefs.getInstance().setApiBaseUrl(url);
                            }
                        }
                        if (jsonObject.has("otherOptions")) {
                            JsonArray array = jsonObject.get("otherOptions").getAsJsonArray();
                            Type listType = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            // An empty array keeps the previous options. Otherwise the array is
                            // parsed as a list of strings and stored again as a JSON string, for
                            // example ["hi","bn"].
                            if (array.size() > 0) {
                                ArrayList<String> langArray = new Gson().fromJson(jsonObject.get("otherOptions").toString(), listType);
                                String languageOptions = new Gson().toJson(langArray);
                                appSharedPrefs.setOtherOptions(languageOptions);
                            }
                        }
                    } else {
                        FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.loginScreen.name(),ElasticEvents.ApiRequestUrl.appInit.name(),status,false);
                        appEventAnalytics.apiFailure("appFlow: ", "status failure");
                        tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                    }
                } else {
                    appEventAnalytics.apiFailure("appFlow: ", "status failure");
                    tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                dismiss();
                // Clears the pending chain, so the next verify click decides again whether appInit
                // is needed.
                showDialog = false;
                appEventAnalytics.apiFailure("appFlow: ", t.getMessage());
                tPartyAnalytics.apiFailure("appFlow: ", t.getMessage());
                logManager.logsForDebugging(TAG, "appFlow URL: - onFailure" + call.request().url());
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.loginScreen.name(),ElasticEvents.ApiRequestUrl.appInit.name(),String.valueOf(t.getMessage()),false);
                // The alert is skipped while the activity is finishing, so no dialog is attached
                // to a closing window.
                if (!isFinishing())
                    AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * Dimmed to 30% opacity, with the listener removed so that taps do nothing.
     */
    private void disableVerifybtn() {
        uibtnverify.setAlpha(0.3f);
        uibtnverify.setOnClickListener(null);
    }

    /**
     * phoneNumber is captured when the listener is installed, and because this runs on each edit
     * past six characters, it matches the current text. On a tap, the keyboard is hidden, the
     * click is logged and the number is validated. When the stored vendor is null, no request is
     * sent, but the Elastic event is still logged.
     */
    private void enableVerifybtn() {
        String phoneNumber = uiet_number.getText().toString();
        uibtnverify.setAlpha(1.0f);
        uibtnverify.setOnClickListener(v -> {
            AppHelper.getInstance().hideKeyboard(LoginActivity.this);
            String selected_otp_vendor = appSharedPrefs.getOtpVendor();
            mFirebaseAnalytics.logEvent("Login_Verify_Click", null);
            appEventAnalytics.sendOtp();
            tPartyAnalytics.sendOtp();
            if (isNumberValid()) {
                // With no stored vendor, appInit runs first and hands over to callRequestOtp.
                if (selected_otp_vendor != null) {
                    if (AppHelper.getInstance().isInternetOn()) {
                        // An empty vendor means appInit has not supplied one yet. showDialog is
                        // set before callAppFlow so that its callback continues with the OTP
                        // request.
                        if (appSharedPrefs.getOtpVendor().isEmpty()) {
                            showDialog = true;
                            callAppFlow();
                        } else {
                            callRequestOtp();
                        }
                    } else {
                        AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.no_internet_connection));
                    }
                }

                // Logged for every valid number, whether the request went out, was blocked by
                // being offline or was skipped for a null vendor.
                Objects.requireNonNull(FirebaseAnalyticsSendLogs.Companion.getInstance()).sendEventstoElastic(false,ElasticEvents.Screens.loginScreen.name(),
                        ElasticEvents.ActionsKey.verifyMobileNumberClicked.name(),0,"",
                        "","",
                        "", "",
                        "sms",
                        "","",
                        phoneNumber,
                        "",
                        "",
                        "",false);

            } else {
                // isNumberValid has already shown the matching alert, so this branch only logs the
                // event.
                mFirebaseAnalytics.logEvent("Login_Invalid_Number_Entered", null);
                Objects.requireNonNull(FirebaseAnalyticsSendLogs.Companion.getInstance()).sendEventstoElastic(false,ElasticEvents.Screens.loginScreen.name(),
                        ElasticEvents.ActionsKey.invalidnumberpopup.name(),0,"",
                        "","",
                        "", "",
                        "sms","",
                        "",
                        phoneNumber,
                        "",
                        "",
                        "",false);
            }
        });
    }

    /**
     * Rejects a number that begins with '+'. For code "91" or "+91" it requires exactly ten
     * characters; any other code passes. The raw text is checked before removeZero, so
     * "09876543210" (11 characters) fails for code 91 and "9876543210" passes.
     */
    private boolean isNumberValid() {
        String number = uiet_number.getText().toString();

        if (number.startsWith("+")) {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.number_invalid_plus));
            return false;
        } else if (!countryCode.isEmpty()) {
            if (countryCode.equals("+91") || countryCode.equals("91")) {
                if (number.length() != 10) {
                    AppHelper.getInstance().showAlertDialog(this, getString(R.string.number_invalid_ten_digit));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The dots are drawn inside the ui_fllogin frame. Because uiInitialize rebinds that frame,
     * they follow the current layout.
     */
    public void showProgressDialog() {
        AppHelper.getInstance().showDottedProgressBar(ui_fllogin, this);
    }

    public void dismiss() {
        AppHelper.getInstance().dismissDottedProgressBar(ui_fllogin);
    }

    public void initSipConfig() { // initialize the SIP lib config
        logManager.logsForDebugging(TAG, "initialize SIP lib");
        LinphoneApplication.Companion.createConfig(LoginActivity.this);
        // Only writes a debug line on AsyncTask's serial background executor.
        AsyncTask.execute(() -> logManager.logsForDebugging(TAG, "Read contact"));

    }

    /**
     * Shows the progress dots unconditionally and saves msisdn as the user number before building
     * the payload. setMsisdnwithcountrycode runs only after setUserMsisdn, so it sees the new
     * number. For example, msisdn "9876543210" with calling code "91" is sent as its base64 form,
     * with cc_code "91" and resendOtp false.
     */
    private void callRequestOtp() {

        showProgressDialog();

        JsonObject jsonObject = new JsonObject();

        appSharedPrefs.setUserMsisdn(msisdn);
        appSharedPrefs.setMsisdnwithcountrycode();

        jsonObject.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(msisdn));
        jsonObject.addProperty("cc_code", appSharedPrefs.getCallingCode());
        jsonObject.addProperty("device_name", AppHelper.getInstance().getDeviceInfo());
        jsonObject.addProperty("otpVendor", appSharedPrefs.getOtpVendor());
        jsonObject.addProperty("resendOtp", false);

        hitRequestOtpApi(jsonObject);
    }

    /**
     * The response is split three ways. A success with a userId saves the app data and opens
     * HomeActivity. A success without a userId shows a statusCode message or opens OtpActivity. A
     * non-success reply shows downtime or failure messages. A null body shows in-app message code
     * 2.
     */
    private void hitRequestOtpApi(JsonObject jsonObject) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getOtp(jsonObject);
        logManager.logsForDebugging(TAG, "getOTPApi: - Request " + jsonObject.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                // Called first in every response, so the dots clear before any dialog or screen
                // change.
                dismiss();
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    String status = "";
                    if (jsonObject.has("status"))
                        status = jsonObject.get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {

                        if (jsonObject.has("otpVendor")) {
                            String otpVendor = jsonObject.get("otpVendor").getAsString();
                            appSharedPrefs.setOtpVendor(otpVendor);
                        }

                        if (jsonObject.has("normalizedNum")) {
                            String normalizedNum = jsonObject.get("normalizedNum").getAsString();
                            // The normalized number is decoded by AppHelper.convertUTF8ToString
                            // before it is stored.
                            appSharedPrefs.setNormalizedNum(AppHelper.getInstance().convertUTF8ToString(normalizedNum));
                        }
                        if (jsonObject.has("newUser")) {
                            Boolean newUser = jsonObject.get("newUser").getAsBoolean();
                            // newUser true stores user type New and false stores Existing, and
                            // openOTPScreen later reads the flag.
                            appSharedPrefs.setIsNewUser(newUser);
                            if (newUser)
                                appSharedPrefs.setUserType(ElasticEvents.UserType.New.name());
                            else
                                appSharedPrefs.setUserType(ElasticEvents.UserType.Existing.name());
                        }
                        // A userId marks the number as already verifiable without an OTP, so only
                        // this branch stores app data and skips OtpActivity.
                        if (jsonObject.has("userId")) {
                            String userID = jsonObject.get("userId").getAsString();
                            if (userID != null) {
                                appSharedPrefs.setUserId(userID);
                            }

                            if (jsonObject.has("appData")) {
                                JsonObject appData = jsonObject.getAsJsonObject("appData");
                                if (appData != null) {

                                    if (appData.has("calloVoices")) {
                                        JsonArray calloVoices = appData.get("calloVoices").getAsJsonArray();
                                        // Each array element is deserialised into its model and
                                        // handed to JustForLaughsData one at a time. An empty
                                        // array passes nothing.
                                        for (int i = 0; i < calloVoices.size(); i++) {
                                            Voices data = gson.fromJson(calloVoices.get(i).toString(), Voices.class);
                                            justForLaughsData.setVoices(data);
                                        }
                                    }
                                    if (appData.has("calloAmbiences")) {
                                        JsonArray calloAmbiences = appData.get("calloAmbiences").getAsJsonArray();
                                        for (int i = 0; i < calloAmbiences.size(); i++) {
                                            Ambiences data = gson.fromJson(calloAmbiences.get(i).toString(), Ambiences.class);
                                            justForLaughsData.setAmbiences(data);
                                        }
                                    }
                                    if (appData.has("calloVoiceEmoticons")) {

                                        JsonArray calloVoiceEmoticons = appData.get("calloVoiceEmoticons").getAsJsonArray();
                                        for (int i = 0; i < calloVoiceEmoticons.size(); i++) {
                                            Emoticon data = gson.fromJson(calloVoiceEmoticons.get(i).toString(), Emoticon.class);
                                            justForLaughsData.setEmoticon(data);
                                        }
                                    }
                                    if (appData.has("app_configurations")) {
                                        JsonObject appconstants = appData.get("app_configurations").getAsJsonObject();
                                        // The configuration object goes through the
                                        // Appconfigurations model and is stored as JSON. Five of
                                        // its keys are also copied into their own preference
                                        // entries for server addresses and short codes.
                                        Appconfigurations data = gson.fromJson(appconstants.toString(), Appconfigurations.class);
                                        String objectString = new Gson().toJson(data);
                                        appSharedPrefs.setAppConfiguration(objectString);
                                        AppSharedPrefs.getInstance().setHMPShortCode(appconstants.get("hmp_short_code").getAsString());
                                        AppSharedPrefs.getInstance().setEchoShortCode(appconstants.get("echo_short_code").getAsString());
                                        AppSharedPrefs.getInstance().setBgShortCode(appconstants.get("bg_short_code").getAsString());
                                        AppSharedPrefs.getInstance().setCallingServerIp(appconstants.get("calling_server_ip").getAsString());
                                        AppSharedPrefs.getInstance().setCallingServerPort(appconstants.get("calling_server_port").getAsString());

                                        // The alert is stored whenever the showRechargeBalance key
                                        // exists. Its boolean value is only logged here, so false
                                        // still saves the alert.
                                        if (appconstants.has("showRechargeBalance")) {
                                            boolean showRechargeBalance = appconstants.get("showRechargeBalance").getAsBoolean();
                                            DebugLogManager.getInstance().logsForDebugging(TAG, "showRechargeBalance::" + showRechargeBalance);

                                            if (appData.has("rechargeBalanceAlert") && appData.get("rechargeBalanceAlert") != null) {
                                                JsonObject rechargeObj = appData.get("rechargeBalanceAlert").getAsJsonObject();

                                                if (rechargeObj != null) {
                                                    RechargeBalanceAlert rechargeBalanceAlert = gson.fromJson(rechargeObj.toString(), RechargeBalanceAlert.class);
                                                    String obj = new Gson().toJson(rechargeBalanceAlert);
                                                    appSharedPrefs.setRechargeAlert(obj);
                                                }
                                            }
                                        }
                                    }

                                    if (appData.has("refer_app_messages")) {

                                        JsonObject referApp = appData.get("refer_app_messages").getAsJsonObject();
                                        // Round-tripped through ReferAppMessages, so only the
                                        // fields that the model maps are kept in the stored JSON.
                                        ReferAppMessages referAppMessages = gson.fromJson(referApp.toString(), ReferAppMessages.class);
                                        String referObj = new Gson().toJson(referAppMessages);
                                        appSharedPrefs.setReferAppMessages(referObj);
                                    }

                                    if (appData.has("giftMinutes")) {
                                        String giftMinutes = appData.get("giftMinutes").getAsString();
                                        appSharedPrefs.setGiftMinutes(giftMinutes);
                                        logManager.logsForDebugging(TAG, "giftMinutes-" + giftMinutes);
                                    }

                                    if (appData.has("user_message")) {
                                        String userMessage = appData.get("user_message").getAsString();
                                        appSharedPrefs.setUserMessage(userMessage);
                                        logManager.logsForDebugging(TAG, "user_message-" + userMessage);
                                    }
                                }
                            }

                            status = "";
                            if (jsonObject.has("status")) {
                                status = jsonObject.get("status").getAsString();
                            }
                            // Marks the user REGISTERED and runs
                            // UserAccountConfiguration.registerUser before openHomeScreen clears
                            // the task.
                            if (status.equalsIgnoreCase("success")) {
                                mFirebaseAnalytics.logEvent("Request_OTP_Success", null);
                                AppHelper.getInstance().setUserState(AppHelper.User_State.REGISTERED);
                                UserAccountConfiguration userAccount = new UserAccountConfiguration(LoginActivity.this);
                                userAccount.registerUser();
                                openHomeScreen();
                            } else {
                                if (jsonObject.has("statusCode")) {
                                    int statusCode = jsonObject.get("statusCode").getAsInt();
                                    new ShowInAppMessage(LoginActivity.this, statusCode, view -> {

                                    }, false).displayInAppMessage();
                                } else if (jsonObject.has("reason")) {
                                    String reason = jsonObject.get("reason").getAsString();
                                    AppHelper.getInstance().showAlertDialog(LoginActivity.this, reason);
                                } else {
                                    AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.error_generic));
                                }
                                mFirebaseAnalytics.logEvent("Verify_OTP_Failed", null);
                            }
                        } else if (jsonObject.has("statusCode")) {
                            int statusCode = jsonObject.get("statusCode").getAsInt();

                            // Code 3 is the limit case. The tap action of its in-app message opens
                            // OtpActivity, and the other codes get an empty action.
                            if (statusCode == 3) {
                                //Limit exceeds
                                try {
                                    mFirebaseAnalyticsSendLogs.sendEventstoElastic(false,ElasticEvents.Screens.loginScreen.name(),
                                            ElasticEvents.ActionsKey.requestOtpFailedLimitExceed.name(),0,"",
                                            "","",
                                            "", "",
                                            "sms",
                                            "","",
                                            appSharedPrefs.getUserMsisdn(),
                                            "",
                                            "",
                                            "",false);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                new ShowInAppMessage(LoginActivity.this, statusCode, view -> {
                                    openOTPScreen();
                                }, false).displayInAppMessage();

                                mFirebaseAnalyticsSendLogs.sendEventstoElastic(false,ElasticEvents.Screens.loginScreen.name(),
                                        ElasticEvents.ActionsKey.requestOtpFailedLimitExceed.name(),0,"",
                                        "","",
                                        "", "",
                                        "sms",
                                        "","",
                                        appSharedPrefs.getUserMsisdn(),
                                        "",
                                        "",
                                        "",false);
                            } else {
                                new ShowInAppMessage(LoginActivity.this, statusCode, view -> {

                                }, false).displayInAppMessage();
                                //Failed cases - case 1- not live,
                                try {
                                    // Status 1 is logged as requestOtpFailedCountryNotLive, and
                                    // every other code as requestOtpFailedotherwise, with the code
                                    // in the numeric slot.
                                    if (statusCode == 1) {
                                        mFirebaseAnalyticsSendLogs.sendEventstoElastic(false, ElasticEvents.Screens.loginScreen.name(),
                                                ElasticEvents.ActionsKey.requestOtpFailedCountryNotLive.name(), statusCode, "",
                                                "", "",
                                                "", "",
                                                "sms",
                                                "", "",
                                                appSharedPrefs.getUserMsisdn(),
                                                "",
                                                "",
                                                "", false);
                                    } else { //otherwise
                                        mFirebaseAnalyticsSendLogs.sendEventstoElastic(false, ElasticEvents.Screens.loginScreen.name(),
                                                ElasticEvents.ActionsKey.requestOtpFailedotherwise.name(), statusCode, "",
                                                "", "",
                                                "", "",
                                                "sms",
                                                "", "",
                                                appSharedPrefs.getUserMsisdn(),
                                                "",
                                                "",
                                                "", false);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        } else {
                            // A success without a userId or a statusCode continues to OTP entry.
                            openOTPScreen();
                        }
                        // Logged for every response whose status is success, whichever branch ran
                        // above.
                        mFirebaseAnalytics.logEvent("Request_OTP_Success", null);
                    } else if (jsonObject.has("isDowntime")) {
                        // The message key is read whether or not downtime is true, and a toast
                        // appears only when it is true.
                        boolean isDownTime = jsonObject.get("isDowntime").getAsBoolean();
                        String message = jsonObject.get("message").getAsString();

                        if (isDownTime) {
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A statusCode reply gets only the in-app message. Otherwise the server's
                        // reason, or the generic error, is shown and reported to all three
                        // analytics sinks.
                        String reason = getString(R.string.error_generic);
                        if (jsonObject.has("statusCode")) {
                            int statusCode = jsonObject.get("statusCode").getAsInt();
                            new ShowInAppMessage(LoginActivity.this, statusCode, view -> {

                            }, false).displayInAppMessage();
                        } else {
                            if (jsonObject.has("reason")) {
                                reason = jsonObject.get("reason").getAsString();
                            }

                            // Only this exact text gets the local dialog, whose OK button opens
                            // OtpActivity. Any other reason gets the AppHelper alert, which has no
                            // follow-up.
                            if (reason.equals("Daily limit of 5 OTPs has been exhausted. You can use any of the OTPs you received today")) {
                                showAlertDialog(reason);
                            } else {
                                AppHelper.getInstance().showAlertDialog(LoginActivity.this, reason);
                            }
                            mFirebaseAnalytics.logEvent("Request_OTP_Failed", null);
                            appEventAnalytics.apiFailure("getOtp: ", reason);
                            tPartyAnalytics.apiFailure("getOtp: ", reason);
                            FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.loginScreen.name(),
                                    ElasticEvents.ApiRequestUrl.getOtp.name(),
                                    "Status not success",
                                    false);
                        }
                    }
                } else if (jsonObject == null) {
                    // A null body, for example on an HTTP error, is shown as in-app message code
                    // 2.
                    new ShowInAppMessage(LoginActivity.this, 2, view -> {

                    }, false).displayInAppMessage();
                } else if (jsonObject.has("statusCode")) {
                    int statusCode = jsonObject.get("statusCode").getAsInt();
                    new ShowInAppMessage(LoginActivity.this, statusCode, view -> {

                    }, false).displayInAppMessage();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                mFirebaseAnalytics.logEvent("Request_OTP_Failed", null);
                appEventAnalytics.apiFailure("getOtp: ", t.getMessage());
                tPartyAnalytics.apiFailure("getOtp: ", t.getMessage());
                logManager.logsForDebugging(TAG, "getOTPApi URL: - onFailure" + call.request().url());
                dismiss();
                AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.error_generic));
                FirebaseAnalyticsSendLogs.Companion.getInstance().apiFailure(ElasticEvents.Screens.loginScreen.name(),
                        ElasticEvents.ApiRequestUrl.getOtp.name(),
                        String.valueOf(t.getMessage()),
                        false);
            }
        });
    }

    /**
     * Converts the text code with Integer.parseInt, so "3" becomes 3, while empty or non-numeric
     * text throws NumberFormatException.
     */
    private void showCustomAlertPopup(String statusCode) {
        new ShowInAppMessage(LoginActivity.this, Integer.parseInt(statusCode), view -> {

        }, false).displayInAppMessage();
    }


    /**
     * Not cancelable, so the OK button is the only way out, and it always leads to OtpActivity.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> openOTPScreen());

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The button is fetched after show(), because AlertDialog creates its buttons only when
        // the dialog is shown.
        final Button okBT = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * logNewUser is true only when both the new-user flag and NewUserRequestOTPSuccess are set.
     * That second flag is cleared right away, so one new-user success is reported at most once.
     * LoginActivity is not finished, so back returns here.
     */
    private void openOTPScreen() {
        Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
        boolean logNewUser=false;
        if (appSharedPrefs.getIsNewUser() && appSharedPrefs.getNewUserRequestOTPSuccess()) {
            logNewUser=true;
            appSharedPrefs.setNewUserRequestOTPSuccess(false);
        }
        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(false, ElasticEvents.Screens.loginScreen.name(),
                    ElasticEvents.ActionsKey.requestOtpSuccess.name(), 0, "",
                    "", "",
                    "", "",
                    "sms",
                    "", "",
                    appSharedPrefs.getUserMsisdn(),
                    "",
                    "",
                    "",logNewUser);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * logNewUser stays false on this path. finishAffinity closes this activity and those below it
     * in the task, so back from HomeActivity does not return to login.
     */
    public void openHomeScreen() {
        boolean logNewUser=false;
        try {
            mFirebaseAnalyticsSendLogs.sendEventstoElastic(false, ElasticEvents.Screens.loginScreen.name(),
                    ElasticEvents.ActionsKey.requestOtpSuccess.name(), 0, "",
                    "", "",
                    "", "",
                    "sms",
                    "", "",
                    appSharedPrefs.getUserMsisdn(),
                    "",
                    "",
                    "",logNewUser);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finishAffinity();
    }
}
