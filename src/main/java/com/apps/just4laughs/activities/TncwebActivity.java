/*
 * Shows the terms-and-conditions page in a WebView, with the app's language applied to resources
 * first. onCreate calls updateLanguage, which sets the locale, inflates the layout and calls
 * initGUI. initGUI builds and shows a progress dialog, then starts the page load. The WebView
 * client dismisses that dialog when a page finishes and closes the screen when a URL containing
 * "success" is reached. onStart sets the toolbar title on views that onCreate has already created.
 */
package com.apps.just4laughs.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.Locale;

public class TncwebActivity extends AppCompatActivity {

    private final String TAG = "TncwebActivity::";

    private DebugLogManager logManager;

    private String webviewUrl;

    private WebView webView;

    private Dialog customProgressDialog;

    private Toolbar uiToolbar;
    private AppCompatTextView uitv_toolbartitle;
    private ImageView uiToolbarBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and wires the views, so it must run before anything else touches
        // them. logManager is assigned just after; the web client callbacks that use it come
        // later, as the page loads.
        updateLanguage();

        logManager = DebugLogManager.getInstance();

        MyAppContext.setInstance("TncwebActivity", this);

    }

    public void setProgressDialogView() {

        // Stored as a plain Dialog; it uses the app's custom dialog style.
        customProgressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // Making the dialog background transparent
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

        // Touching outside does not cancel it, so it stays until a page finishes or the activity
        // is destroyed.
        customProgressDialog.setCanceledOnTouchOutside(false);

        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
    }

    private void updateLanguage() {
        Resources res = getResources();
        // The stored app language code becomes the Locale language.
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        Locale locale = new Locale(langCode);
        // Changes the process-wide default locale, not only this screen.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Applied before setContentView, so the inflated layout and strings use the chosen locale.
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.termncondition_weblayout);
        initGUI();
    }

    private void initGUI() {
        uiToolbar = findViewById(R.id.tncToolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog must exist before the show call below.
        setProgressDialogView();

        String lang = AppHelper.getInstance().getDevice_lang();

        // Showing a dialog on a finishing activity can fail, so the show is skipped then.
        if (!this.isFinishing()) {
            customProgressDialog.show();
        }

        webviewUrl = "https://legal.example/app/terms-and-conditions.html";


        webView = findViewById(R.id.tnc_webview);
        if (lang != null && !lang.isEmpty()) {
            webView.loadUrl(webviewUrl);
        } else {
            webView.loadUrl(webviewUrl);
        }


        webView.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so the terms page can run its scripts.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction avoids leaking the dialog's window.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The title string is read here, after updateLanguage has set the locale.
        uitv_toolbartitle.setText(getString(R.string.tnc_title));

    }

    //////////WebView Client class///////

    private class MyWebViewClient extends WebViewClient {
        /**
         * A URL containing "success" closes the activity and returns true, so the WebView does not
         * load it. For example, a link whose URL ends in "/success" finishes the screen, while any
         * other link returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logManager.logsForDebugging("shouldOvrideUrlLoading", "" + url);
            if (url.contains("success")) {
                finish();
            }
            // Any other address loads in this view.
            return url.contains("success");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logManager.logsForDebugging("page started", " ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logManager.logsForDebugging(" onPageFinished =" + webView.getTitle(), " url=" + url);
            // Also checked on page finish, because shouldOverrideUrlLoading is not called for the
            // initial loadUrl.
            if (url.contains("success")) {
                finish();
            }
            // Any exception from dismissing is ignored so a page-finish callback cannot crash the
            // screen.
            try {
                if (customProgressDialog != null) {

                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }

                }
            } catch (Exception e) {

            }


        }
    }
}
