/*
 * Shows the privacy policy page in an in-app WebView. The chosen language is applied to the
 * resources before inflation, and the page address is a string resource read after that. This
 * means a language-specific value of privacy_policy_url, if one is defined, is the one loaded.
 */
package com.apps.just4laughs.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.Locale;

/**
 * Shows the privacy policy page in a WebView, in the app's chosen language (opened from Home's
 * drawer; TncwebActivity is the same kind of screen).
 */
public class PrivacyPolicyWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_privacy_policy_web);
        MyAppContext.setInstance("PrivacyPolicyWebActivity", this);

        Toolbar toolbar = findViewById(R.id.privacyToolbar);
        ((AppCompatTextView) toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.privacy_policy);
        toolbar.findViewById(R.id.toolbarBackImg).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.privacy_webview);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The URL is read after updateConfiguration, so the resource for the chosen language wins.
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
