/*
 * Lets the user pick the app language from a fixed list of three. The static instance lets code
 * outside the activity reach the live screen and call languageChanged. A pick is saved through
 * AppSharedPrefs, flagged on AppHelper for other screens, and applied to this activity's resources
 * at once. After that, the toolbar title is reloaded in the new language.
 */
package com.apps.just4laughs.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.ChangeLangAdapter;
import com.apps.just4laughs.models.LanguageCodeModel;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Language (Home's drawer): the app's languages in a list (ChangeLangAdapter); the one picked is
 * stored as the app's language, this screen switches to it, and Home follows when it starts again
 * (AppHelper.isLanguageChange).
 */
public class LanguageActivity extends AppCompatActivity {

    /**
     * This is set in onCreate. It is cleared in onDestroy only if it still points at this
     * activity, so destroying an older screen does not wipe a newer one that was created first.
     */
    private static LanguageActivity instance;
    private AppCompatTextView toolbarTitle;

    public static LanguageActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The language must be applied before setContentView so that the layout inflates in it.
        applyLanguage();
        setContentView(R.layout.activity_language);
        MyAppContext.setInstance("LanguageActivity", this);

        Toolbar toolbar = findViewById(R.id.languageToolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.select_lang);
        toolbar.findViewById(R.id.toolbarBackImg).setOnClickListener(v -> finish());

        RecyclerView list = findViewById(R.id.language_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The list is passed to the adapter together with the current language code.
        list.setAdapter(new ChangeLangAdapter(this, languages(), AppHelper.getInstance().getAppLanguageCode()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /** The languages the app has texts in: English, Hindi, Bengali. */
    private List<LanguageCodeModel> languages() {
        // Each pair is a display name and a code. The code fills all four code fields of the
        // model, so "hi" is the language code, ISO code and icon code alike.
        String[][] all = {{"English", "en"}, {"हिन्दी", "hi"}, {"বাংলা", "bn"}};
        List<LanguageCodeModel> list = new ArrayList<>();
        for (String[] l : all) {
            LanguageCodeModel model = new LanguageCodeModel();
            model.setLanguageName(l[0]);
            model.setLanguageCode(l[1]);
            model.setLanguageIsoCode(l[1]);
            model.setLanguageIconCode(l[1]);
            list.add(model);
        }
        return list;
    }

    /** A row was picked: it becomes the app's language. */
    public void languageChanged(LanguageCodeModel language) {
        // Picking the language already in use does nothing: nothing is stored and no flag is set.
        // The comparison ignores case, so "EN" matches "en".
        if (language.getLanguageCode().equalsIgnoreCase(AppHelper.getInstance().getAppLanguageCode())) {
            return;
        }
        AppSharedPrefs.getInstance().setlanguage(language.getLanguageCode());
        // This is a public flag on AppHelper. This screen only ever sets it to true and never
        // clears it.
        AppHelper.getInstance().isLanguageChange = true;
        applyLanguage();
        // Only the toolbar title is reloaded here. Other text already drawn on this screen keeps
        // its old language.
        toolbarTitle.setText(R.string.select_lang);
    }

    /**
     * This replaces the resources' configuration with one that holds only the locale, and also
     * sets the process default locale. getString calls made afterwards return the new language's
     * text.
     */
    private void applyLanguage() {
        Resources res = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
