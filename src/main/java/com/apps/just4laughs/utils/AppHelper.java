/*
 * Gathers the app's shared helpers behind one lazily created instance. Most methods reach the
 * application Context through MyAppContext and keep state through AppSharedPrefs, so callers need
 * no Context of their own. The country methods chain: getCountryCode calls setCountryCode on first
 * use, which parses countries.json through getCountries and fills getCountryNamebycode on the way.
 * Public fields such as selectedVoice last only for the process, and startEcho needs a voice
 * selected and the calling server and echo code stored first.
 */
package com.apps.just4laughs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.models.PackDesignModel;
import com.apps.just4laughs.models.Voices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's shared helpers: user state, device and request data, countries, internet checks,
 * dialogs, keyboard, the selected voice and sound, and the analytics post.
 */
public class AppHelper {

    /**
     * getUserState parses the stored text with valueOf, so only these exact names may be stored;
     * any other text makes it throw IllegalArgumentException, while an unset value reads as NONE.
     */
    public enum User_State {NONE, GUEST, REGISTERED}

    private static AppHelper instance;

    /** Set when the user chose to log in later; Home shows the login offer once. */
    public static boolean isLoginLater;

    private static boolean fromCallingActivity;

    /**
     * startEcho reads its short code, so it must be set before an echo is started.
     */
    public Voices selectedVoice;
    public Ambiences selectedbgsound;
    public boolean isReadingcontact;
    public boolean isSAuser;
    public boolean isRunningCall;
    public boolean isClearSelection;
    public boolean isLanguageChange;
    public boolean isLanguagePopUpShownOnce;
    public String availablememory = "";
    /** "+<calling code>" to country name, filled from countries.json. */
    public Map<String, String> getCountryNamebycode = new HashMap<>();

    private boolean isEcho;
    private Message callMessage;
    /**
     * The last dialog shown by this helper; each new dialog replaces the handle, so dismissDialog
     * can close only the newest one.
     */
    private AlertDialog dialog;
    /**
     * One client for every analytics post, so its connections and threads are shared instead of
     * made per event.
     */
    private final OkHttpClient analyticsClient = new OkHttpClient();

    /**
     * Synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * The application context rather than a screen's, so helpers that use it do not hold on to a
     * finished activity.
     */
    private Context context() {
        return MyAppContext.getInstance().getApplicationContext();
    }

    public static void setFromCallingActivity(boolean value) {
        fromCallingActivity = value;
    }

    /** A number as typed, less its leading zeros. */
    public static String removeZero(String number) {
        // Strips only the leading run of zeros: "00123" becomes "123", "1200" stays as it is, and
        // "000" becomes empty.
        return number.replaceFirst("^0+", "");
    }

    /** The number to dial: digits only, without the leading zeros of a national number. */
    public static String getFormattedNumberForCalling(Context context, String number) {
        // Keeps digits, "+", "*" and "#" and drops spaces, dashes and brackets; then an
        // international "+" or "00" prefix is removed, else leading zeros. For example "+91 98-76"
        // becomes "919876", "0044 20" becomes "4420" and "012 34" becomes "1234".
        String digits = number.replaceAll("[^0-9+*#]", "");
        if (digits.startsWith("+")) {
            return digits.substring(1);
        }
        if (digits.startsWith("00")) {
            return digits.substring(2);
        }
        return removeZero(digits);
    }

    // ---- user state ----

    public User_State getUserState() {
        return User_State.valueOf(AppSharedPrefs.getInstance().getUserState());
    }

    public void setUserState(User_State state) {
        AppSharedPrefs.getInstance().setUserState(state.name());
    }

    // ---- device and request ----

    public String getDeviceId() {
        // When ANDROID_ID is empty, a name-based UUID of the build fingerprint and serial is used,
        // which gives the same id on every call for the same inputs.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.SERIAL).getBytes(StandardCharsets.UTF_8)).toString();
        }
        return id;
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The advertising id stands in as the device id: there is no ad service to ask. */
    public void getGAID() {
        AppSharedPrefs.getInstance().setGaid(getDeviceId());
    }

    public String getAppVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppLanguageCode() {
        return AppSharedPrefs.getInstance().getlanguage();
    }

    public String getDevice_lang() {
        return Locale.getDefault().getLanguage();
    }

    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists
            // interfaces; with none, or on any logged exception, the result is an empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DebugLogManager.getInstance().logsForError("AppHelper", "getLocalIpAddress " + e);
        }
        return "";
    }

    public String getRequestTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** SHA-256 of the text, as lower-case hex: the request signature. */
    public String getSHA26(String text) {
        try {
            // The digest is 32 bytes, and %02x writes each as two lower-case hex digits, treating
            // the byte as unsigned: 0x0a gives "0a", -1 gives "ff". So the result is always 64
            // characters long.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String convertStringtoBase64(String text) {
        // NO_WRAP keeps the output on one line, with no line breaks inserted every 76 characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String convertUTF8ToString(String text) {
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public String getPrimaryMcc() {
        // The network operator is the 3-digit mobile country code followed by the network code:
        // "40445" gives "404" here and "45" in getPrimaryMnc; no operator gives empty strings.
        String operator = telephony().getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public String getPrimaryMnc() {
        String operator = telephony().getNetworkOperator();
        return operator != null && operator.length() > 3 ? operator.substring(3) : "";
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No capabilities, as when there is no active network, gives "-". Wi-Fi is tested first,
        // so a network with both Wi-Fi and cellular transport reports "WIFI".
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities == null) {
            return "-";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "MOBILE" : "OTHER";
    }

    public String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size gives bytes, which integer division turns into whole
        // megabytes, rounded down: 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes, or 3906
        // MB. The product is a long, so large storage does not overflow.
        availablememory = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024)) + " MB";
        return availablememory;
    }

    public String hashmaptoJSON(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }

    // ---- internet ----

    public boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected network link, not that the internet answers; isInternetOn and
        // isWorkingInternetPersent make the same check with the application context.
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isInternetOn() {
        return isInternetConnected(context());
    }

    public boolean isWorkingInternetPersent() {
        return isInternetConnected(context());
    }

    // ---- countries ----

    /** The countries of an assets JSON file; also fills getCountryNamebycode. */
    public ArrayList<Country> getCountries(String fileName) {
        // Starts as an empty list, so a missing or unreadable asset is logged and gives an empty
        // list, leaving the name map as it was.
        ArrayList<Country> countries = new ArrayList<>();
        try (InputStream in = context().getAssets().open(fileName)) {
            countries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<ArrayList<Country>>() {}.getType());
        } catch (Exception e) {
            DebugLogManager.getInstance().logsForError("AppHelper", "getCountries " + e);
        }
        for (Country country : countries) {
            // Keyed by calling code with its "+"; the map is never cleared, and where rows share a
            // code the later row's name overwrites the earlier one.
            getCountryNamebycode.put(country.getCountry_code(), country.getCountry_name());
        }
        return countries;
    }

    /** Stores the calling code (no "+") of the SIM's country, else of the network's or the locale's. */
    public void setCountryCode() {
        TelephonyManager tm = telephony();
        // Looks for the country in order: SIM, then network, then the device locale.
        String iso = tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // Parses the whole file on each call and stores the first row whose ISO code matches,
        // ignoring case; with no match nothing is stored, so getCountryCode tries again on its
        // next call.
        for (Country country : getCountries("countries.json")) {
            if (country.getIso_code().equalsIgnoreCase(iso)) {
                // "+91" is stored as "91".
                AppSharedPrefs.getInstance().setCountryCode(country.getCountry_code().replace("+", ""));
                return;
            }
        }
    }

    public String getCountryCode() {
        // Detects and stores the code only while none is stored; after that the stored value is
        // returned as is.
        if (AppSharedPrefs.getInstance().getCountryCode().isEmpty()) {
            setCountryCode();
        }
        return AppSharedPrefs.getInstance().getCountryCode();
    }

    public String getCountryCodeWithoutPlus() {
        return getCountryCode().replace("+", "");
    }

    // ---- selection and calls ----

    public void setSelectedVoice(Voices voice) {
        selectedVoice = voice;
    }

    public void setSelectedBackgroundSound(Ambiences ambience) {
        selectedbgsound = ambience;
    }

    public void setCallMessage(Message message) {
        callMessage = message;
    }

    public void setEcho(boolean echo) {
        isEcho = echo;
    }

    /** Dials the echo test of the selected voice on the configured calling server. */
    public void startEcho() {
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        // Marks the echo before dialing. The address joins the echo short code and the voice's
        // short code: codes "9" and "12" with server "host" and port "5060" give
        // "sip:912@host:5060".
        setEcho(true);
        CheckAppStatus.startEcho("sip:" + prefs.getEchoShortCode() + selectedVoice.getShort_code()
                + "@" + prefs.getCallingServerIp() + ":" + prefs.getCallingServerPort());
    }

    // ---- analytics ----

    /** Posts one Base64-encoded event to the analytics address that the server gave. */
    public void makeAnalyticsApiRequest(String base64Event) {
        // The stored address must be a valid http or https URL, or the builder throws;
        // AppSharedPrefs.getAppAnalyticsEnabled tells whether one is stored at all.
        Request request = new Request.Builder()
                .url(AppSharedPrefs.getInstance().getAnalyticsUrl())
                .post(RequestBody.create(base64Event, MediaType.get("text/plain")))
                .build();
        // enqueue sends on OkHttp's own threads, so this returns at once; a failure is only
        // logged, with no retry.
        analyticsClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                DebugLogManager.getInstance().logsForError("AppHelper", "analytics not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response frees its connection for reuse; the reply body is not read.
                response.close();
            }
        });
    }

    // ---- files ----

    /** Copies the app's font assets into its files folder, once. */
    public void copyAssets() {
        try {
            String[] files = context().getAssets().list("");
            for (String name : files) {
                File out = new File(context().getFilesDir(), name);
                // Only .ttf files are copied, and a file already in the folder is skipped, so each
                // font is copied on the first run only.
                if (out.exists() || !name.endsWith(".ttf")) {
                    continue;
                }
                try (InputStream in = context().getAssets().open(name); OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks, writing only the bytes each read returned.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            // An error ends the loop, so fonts after the failing one are not copied in that run.
            DebugLogManager.getInstance().logsForError("AppHelper", "copyAssets " + e);
        }
    }

    // ---- screens, dialogs and keyboard ----

    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, and nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public void showDottedProgressBar(FrameLayout frameLayout, Activity activity) {
        // Adds the spinner only when the frame is empty, so repeated calls show one spinner, not a
        // pile.
        if (frameLayout.getChildCount() == 0) {
            frameLayout.addView(new ProgressBar(activity));
        }
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void dismissDottedProgressBar(FrameLayout frameLayout) {
        frameLayout.setVisibility(View.GONE);
    }

    public void showAlertDialog(Context context, String message) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The app's message dialog: an icon, an optional title, the message and one button whose tap
     * runs the listener and closes the dialog.
     */
    public void openCustomDialog(Context context, String title, String message, String firstButtonText, int iconRes,
                                 boolean showIcon, boolean cancellable, String subMessage, String secondButtonText,
                                 boolean dismissOnClick, Integer firstButtonColor, View.OnClickListener listener) {
        // A non-null subMessage goes on its own line under the message. The button gets no handler
        // here because the listener set on it after show replaces the dialog's own handling, so a
        // tap closes the dialog only when dismissOnClick is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(subMessage == null ? message : message + "\n" + subMessage)
                .setCancelable(cancellable)
                .setPositiveButton(firstButtonText, null);
        if (showIcon) {
            builder.setIcon(iconRes);
        }
        dialog = builder.show();
        // The button exists only once the dialog is shown, so this must follow show.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (firstButtonColor != null) {
            // the colour is the button's text on the app's coloured button
            button.setBackgroundColor(context.getColor(R.color.colorPrimary));
            button.setTextColor(firstButtonColor);
        }
        button.setOnClickListener(v -> {
            if (dismissOnClick) {
                dialog.dismiss();
            }
            // Runs after any dismiss; the listener must not be null.
            listener.onClick(v);
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The server removed this device: the stored user goes and the app starts over from its launcher. */
    public void showRemoveDeviceDialog(String message, Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    // Clears every stored value, then starts the launcher screen in a fresh task;
                    // CLEAR_TASK removes the old screens so Back cannot return to them.
                    AppSharedPrefs.getInstance().deletAllDataFromSharedPreference();
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    activity.finish();
                })
                .show();
    }

    /** Shows the server's force-update message when the stored configuration asks for it. */
    public void checkIfNewUpdateAvailable(Activity activity) {
        String json = AppSharedPrefs.getInstance().getAppConfiguration();
        if (json.isEmpty()) {
            return;
        }
        Appconfigurations configurations = new Gson().fromJson(json, Appconfigurations.class);
        // The flag is text, and only "true" in any case shows the message.
        if ("true".equalsIgnoreCase(configurations.getForceUpdate())) {
            showAlertDialog(activity, configurations.getForceUpdateMessage());
        }
    }

    public void showNotification(Context context, String title, String message, Intent intent) {
        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8.0 on; creating one that already exists makes no
            // change, so this is safe to run on every call.
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // FLAG_IMMUTABLE is required for pending intents from Android 12 on; with request code 0
        // and FLAG_UPDATE_CURRENT, intents that compare equal share one pending intent carrying
        // the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the current time cut to an int, so each call gets its own id and a new
        // notification does not replace an older one.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    // ---- recharge pack look ----

    private static final int[] PACK_COLOURS = {0xFFFF7A00, 0xFF2E7D32, 0xFF1565C0};

    public PackDesignModel getPackTheme(int position) {
        // Cycles through the three colours, and the mask below drops the alpha so %06X writes six
        // hex digits: position 4 gives 4 % 3 = 1, colour 0xFF2E7D32, text "#2E7D32".
        int colour = PACK_COLOURS[position % PACK_COLOURS.length];
        return new PackDesignModel(R.drawable.pack_card_bg, R.drawable.banner_humbnail, String.format("#%06X", colour & 0xFFFFFF));
    }

    public Drawable setRoundedBackGround(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, so the rounding looks smaller on denser screens.
        drawable.setCornerRadius(24f);
        return drawable;
    }
}
