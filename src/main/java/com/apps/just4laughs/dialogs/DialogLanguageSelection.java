/*
 * Shows a non-cancelable dialog that lets the user pick the app language with radio buttons. The
 * checked-change listener copies the selected button's label into type. Submit maps that label to
 * a language code and saves it in shared preferences, and when the dialog's context is a
 * LoginActivity it asks that activity to update its language. Submit needs a network connection
 * and otherwise only shows a toast; both buttons log analytics events.
 */
package com.apps.just4laughs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.LoginActivity;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogLanguageSelection extends Dialog {
    private final String LOG_TAG = "DialogLanguageSelection::";
    private Button cancelBtn, submitBtn;
    private RadioGroup ui_rg_languageOptions;
    private RadioButton ui_rb_english, ui_rb_hindi,ui_rb_bangla;
    private Context context;
    /**
     * Holds the visible label of the checked radio button, not a language code; it starts empty
     * and is filled by the checked-change listener.
     */
    private String type = "";
    FirebaseAnalytics mFirebaseAnalytics;

    private DebugLogManager logManager;

    public DialogLanguageSelection(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_chooselanguage);
        // With cancelation off, a back press or an outside tap does not close the dialog, so the
        // two buttons are the way out.
        setCancelable(false);

        Typeface font = ResourcesCompat.getFont(context, R.font.montserrat_medium);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());

        logManager = DebugLogManager.getInstance();
        cancelBtn = findViewById(R.id.button_cancel);
        submitBtn = findViewById(R.id.button_submit);
        ui_rg_languageOptions = findViewById(R.id.rg_languageOptions);
        ui_rb_english = findViewById(R.id.rb_english);
        ui_rb_hindi = findViewById(R.id.rb_hindi);
        ui_rb_bangla = findViewById(R.id.rb_bangla);

        cancelBtn.setTypeface(font);
        submitBtn.setTypeface(font);

        //Radio Group Listener
        ui_rg_languageOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                type = ((RadioButton) findViewById(ui_rg_languageOptions.getCheckedRadioButtonId())).getText().toString();
                logManager.logsForDebugging(LOG_TAG, "checked id-" + type);
            }
        });

        // The listener is registered first so that checking the preselected button here fires it
        // and fills type; without that, submitting without touching the group would do nothing.
        // Hindi is preselected only when the current code is hi, and every other code falls back
        // to English.
        if (AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")){
            ui_rb_hindi.setChecked(true);
            ui_rb_english.setChecked(false);
        }else {
            ui_rb_english.setChecked(true);
            ui_rb_hindi.setChecked(false);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logManager.logsForDebugging(LOG_TAG, "submitBtn onClick-" + type);
                if (AppHelper.getInstance().isInternetOn()) {
                    // An empty label means no choice was recorded; in that case the dialog stays
                    // open, yet the submit event below is still logged.
                    if (type != null && !type.isEmpty()) {
                        dismiss();
                        // Matching is on the button labels: English text gives en, the Hindi label
                        // gives hi, and any other label, such as the Bangla button's, gives bn.
                        if (type.equalsIgnoreCase("english")) {
                            AppSharedPrefs.getInstance().setlanguage("en");
                        } else if (type.equalsIgnoreCase("हिन्दी")) {
                            AppSharedPrefs.getInstance().setlanguage("hi");
                        }else {
                            AppSharedPrefs.getInstance().setlanguage("bn");

                        }
                        if (context instanceof LoginActivity) {
                            ((LoginActivity) context).updateLanguage();
                        }
                    }
                    mFirebaseAnalytics.logEvent("Login_Screen_Language_Popup_Submit_Click", null);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mFirebaseAnalytics.logEvent("Login_Screen_Language_Popup_Cancel_Click", null);
            }
        });

    }
}
