/*
 * Sends the user's contact message to the server and shows the outcome. onCreate applies the
 * chosen language, inflates the form and wires the submit button. submit checks the message and
 * the connection locally, then posts a JSON body that also carries the stored user id and calling
 * code. The async callback picks one of three outcomes: an in-app message whose listener finishes
 * the screen, the server's reason in an alert, or a generic error alert.
 */
package com.apps.just4laughs.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ShowInAppMessage;
import com.google.gson.JsonObject;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contact us (Home's drawer): a message, with an optional name and e-mail, sent with contactUs;
 * the server's answer is shown (its statusCode as the app's in-app message, else its reason).
 */
public class ContactUsActivity extends AppCompatActivity {

    private static final String TAG = "ContactUsActivity::";
    /**
     * These are assigned in onCreate, and submit reads them, so submit can only run after
     * onCreate.
     */
    private EditText nameField, emailField, messageField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_contact_us);
        MyAppContext.setInstance("ContactUsActivity", this);

        Toolbar toolbar = findViewById(R.id.contactUsToolbar);
        ((AppCompatTextView) toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.contact_us);
        toolbar.findViewById(R.id.toolbarBackImg).setOnClickListener(v -> finish());

        nameField = findViewById(R.id.contactus_name);
        emailField = findViewById(R.id.contactus_email);
        messageField = findViewById(R.id.contactus_message);
        findViewById(R.id.contactus_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Only the message is required. Name and email are sent trimmed even when they are empty
        // strings.
        String message = messageField.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.contact_us_empty_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Connectivity is checked before anything is built, so no request is queued while offline.
        if (!AppHelper.getInstance().isInternetOn()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        body.addProperty("name", nameField.getText().toString().trim());
        body.addProperty("email", emailField.getText().toString().trim());
        body.addProperty("message", message);
        body.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // Retrofit on Android delivers onResponse and onFailure on the main thread, which is why
        // the callbacks can touch views and dialogs directly.
        api.contactUs(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject reply = response.body();
                // The screen may have closed while the request ran, and then no dialog is shown.
                if (isFinishing()) {
                    return;
                }
                // The status is compared case-insensitively, and a missing status becomes "",
                // which counts as failure. For example, {"status":"SUCCESS"} succeeds, while
                // {"reason":"x"} shows "x" in an alert.
                if (reply != null && "success".equalsIgnoreCase(reply.has("status") ? reply.get("status").getAsString() : "")) {
                    messageField.setText("");
                    // The message field is cleared first. When statusCode is missing, code 9 is
                    // passed to ShowInAppMessage instead.
                    int code = reply.has("statusCode") ? reply.get("statusCode").getAsInt() : 9;
                    new ShowInAppMessage(ContactUsActivity.this, code, v -> finish(), false).displayInAppMessage();
                } else if (reply != null && reply.has("reason")) {
                    AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, reply.get("reason").getAsString());
                } else {
                    AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, getString(R.string.error_generic));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // onFailure is reached only when there is no HTTP response at all, for example a
                // network or parsing error. HTTP error codes arrive in onResponse instead.
                DebugLogManager.getInstance().logsForDebugging(TAG, "contactUs failed: " + t);
                if (!isFinishing()) {
                    AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, getString(R.string.error_generic));
                }
            }
        });
    }
}
