/*
 * Shows FAQ content in a WebView and picks its source at start-up. The first choice is faqURL from
 * the app configuration JSON kept in shared prefs. When that is missing or empty, it uses HTML
 * built from the getFaqData reply. The webView field is shared between onCreate and the request
 * callback, which fills the view whenever the reply arrives.
 */
package com.apps.just4laughs.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FAQ (Home's drawer) in a WebView: the server's FAQ page (app_configurations.faqURL); without
 * one, the questions and answers of getFaqData.
 */
public class FAQWebViewActivity extends AppCompatActivity {

    private static final String TAG = "FAQWebViewActivity::";
    /**
     * This is kept as a field so the async getFaqData callback can load the built HTML into it.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_faq_webview);
        MyAppContext.setInstance("FAQWebViewActivity", this);

        Toolbar toolbar = findViewById(R.id.faqToolbar);
        ((AppCompatTextView) toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.faq);
        toolbar.findViewById(R.id.toolbarBackImg).setOnClickListener(v -> finish());

        webView = findViewById(R.id.faq_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        String faqUrl = null;
        // The configuration is stored as a JSON string and parsed with Gson here only to read
        // faqURL. A null or empty stored value skips parsing, so the request path is taken.
        String stored = AppSharedPrefs.getInstance().getAppConfiguration();
        if (stored != null && !stored.isEmpty()) {
            faqUrl = new Gson().fromJson(stored, Appconfigurations.class).getFaqURL();
        }
        // An empty URL is treated the same as a missing one.
        if (faqUrl != null && !faqUrl.isEmpty()) {
            webView.loadUrl(faqUrl);
        } else {
            requestFaqData();
        }
    }

    private void requestFaqData() {
        JsonObject body = new JsonObject();
        // The app's language code is sent with the request, so the reply can be in the same
        // language as the screen.
        body.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.getFaqData(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject reply = response.body();
                // A missing body, a missing faqData or a non-array faqData returns quietly and
                // leaves the WebView blank.
                if (reply == null || !reply.has("faqData") || !reply.get("faqData").isJsonArray()) {
                    return;
                }
                StringBuilder html = new StringBuilder("<html><body>");
                for (JsonElement e : reply.getAsJsonArray("faqData")) {
                    JsonObject qa = e.getAsJsonObject();
                    // Each question and answer is escaped, so markup in the server text shows up
                    // as literal text. For example, "a<b" becomes "a&lt;b".
                    html.append("<h3>").append(Html.escapeHtml(qa.get("question").getAsString())).append("</h3><p>")
                            .append(Html.escapeHtml(qa.get("answer").getAsString())).append("</p>");
                }
                html.append("</body></html>");
                // With a null base URL, relative links in the generated page have nothing to
                // resolve against.
                webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A failure is only logged, and the screen stays empty.
                DebugLogManager.getInstance().logsForDebugging(TAG, "getFaqData failed: " + t);
            }
        });
    }
}
