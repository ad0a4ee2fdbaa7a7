/*
 * Shows the About screen. It applies the app's chosen language to the resources before inflating
 * the layout, so the layout's strings come out in that language. It then sets the toolbar title,
 * makes the back button finish the screen, and formats the version name from AppHelper into the
 * version text.
 */
package com.apps.just4laughs.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.Locale;

/**
 * About us (Home's drawer): what the app is, and its version, in the app's chosen language.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be applied before setContentView, because views inflated earlier would
        // keep the previous language. The new Configuration carries only the locale, and
        // Locale.setDefault changes the process-wide default as well.
        Resources res = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_about_us);
        MyAppContext.setInstance("AboutUsActivity", this);

        Toolbar toolbar = findViewById(R.id.aboutToolbar);
        ((AppCompatTextView) toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.aboutus);
        toolbar.findViewById(R.id.toolbarBackImg).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, AppHelper.getInstance().getAppVersionName()));
    }
}
