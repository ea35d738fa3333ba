/*
 * Shows a list of language radio buttons, checks the one matching the stored language code, and on
 * a new choice saves the code, applies the locale and opens MainActivity. onCreate reads the
 * caller's fromWhichActivity extra, which decides whether the skip area is hidden and which "frag"
 * extra goToMainActivity passes on. A choice goes from the RadioGroup listener, by button label,
 * to setLanguageInSharedPref and then to changeLanguage, which rewrites the preferences and calls
 * goToMainActivity. Back, up and skip also lead to goToMainActivity, and each creation enqueues a
 * one-time ContactUsWorker job.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.ContactUsWorker;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.Objects;

/**
 * Lets the user pick the app language. The skip button is hidden when fromWhichActivity is 2.
 */
public final class LanguageActivity extends AppCompatActivity {
    private Toolbar toolBar;
    private String language;
    /**
     * Read once from the launching intent. A value of 2 hides the skip area and makes
     * goToMainActivity send frag "4".
     */
    private int fromWhichActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(8192, 8192);
        this.setContentView(R.layout.activity_language);
        this.toolBar = findViewById(R.id.select_language_toolbar);
        Objects.requireNonNull(toolBar).setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        toolBar.setTitle(this.getString(R.string.language_settings));
        this.setSupportActionBar(this.toolBar);
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(this.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras. If it has extras but no fromWhichActivity,
        // getInt yields 0, which takes the paths for any value other than 2.
        Objects.requireNonNull(extras);
        this.fromWhichActivity = extras.getInt("fromWhichActivity");
        // A missing preference yields "en", so a first launch checks the English button.
        this.language = PrefsAccess.instance.getStringPref(this, PrefKeys.INSTANCE.getLanguageKey(), "en");
        // Exactly one button is checked here, before the listener below is attached, so restoring
        // the saved choice does not run setLanguageInSharedPref.
        RadioButton radioButton;
        if (Objects.equals(this.language, "ta")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_tamil_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "en")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_english_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "hi")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_hindi_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "te")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_telugu_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "ml")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_malayalam_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "kn")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_kannada_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "gu")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_gujarati_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "mr")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_marathi_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "bn")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_bengali_radioButton);
            radioButton.setChecked(true);
        } else if (Objects.equals(this.language, "fr")) {
            radioButton = this.findViewById(R.id.fragment_language_dialog_French_radioButton);
            radioButton.setChecked(true);
        } else {
            radioButton = this.findViewById(R.id.fragment_language_dialog_marathi_radioButton);
            radioButton.setChecked(true);
        }

        // Maps the choice back to a code by comparing the checked button's text with string
        // resources, so the layout labels must use those same resources. Text that matches none of
        // them falls back to "en".
        RadioGroup radioGroup = this.findViewById(R.id.fragment_language_dialog_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint({"ResourceType"})
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton1 = LanguageActivity.this.findViewById(checkedId);
                // Ignores a null button and an id of -1, which RadioGroup reports when its check
                // is cleared.
                if (radioButton1 != null && checkedId > -1) {
                    CharSequence selectedOption = radioButton1.getText();
                    if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_tamil_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("ta");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_english_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("en");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_hindi_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("hi");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_kanada_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("kn");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_telugu_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("te");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_malayalam_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("ml");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_gujarati_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("gu");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_marathi_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("mr");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_french_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("fr");
                    } else if (Objects.equals(selectedOption, LanguageActivity.this.getString(R.string.fragment_language_dialog_bengali_radioButton))) {
                        LanguageActivity.this.setLanguageInSharedPref("bn");
                    } else {
                        LanguageActivity.this.setLanguageInSharedPref("en");
                    }
                }

            }
        });
        // Callers that pass 2 cannot skip, but the up arrow and the back button still lead to
        // goToMainActivity.
        if (this.fromWhichActivity == 2) {
            ConstraintLayout layout = this.findViewById(R.id.skip_constraintLayout);
            layout.setVisibility(View.GONE);
        }

        Button skipButton = this.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LanguageActivity.this.goToMainActivity();
            }
        });
        this.startWorkerToGetContactUsData();
    }

    public final Toolbar getToolBar() {
        return this.toolBar;
    }

    public final void setToolBar(Toolbar toolBar) {
        this.toolBar = toolBar;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final int getFromWhichActivity() {
        return this.fromWhichActivity;
    }

    public final void setFromWhichActivity(int fromWhichActivity) {
        this.fromWhichActivity = fromWhichActivity;
    }

    /**
     * super.onBackPressed finishes this activity, and MainActivity is then started as the next
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.goToMainActivity();
    }

    /**
     * The up arrow opens MainActivity rather than only finishing this screen; true is returned for
     * any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            this.goToMainActivity();
        }

        return true;
    }

    /**
     * Runs from the RadioGroup listener for each new selection. It stores the code under the
     * PrefKeys language key and then passes it to changeLanguage.
     */
    public final void setLanguageInSharedPref(String lang) {
        PrefsAccess.instance.putStringPref(this, PrefKeys.INSTANCE.getLanguageKey(), lang);
        AppUtils.instance.logDebug("setLanguageInSharedPref", String.valueOf(lang));
        this.changeLanguage(lang);
    }

    /**
     * Clears the preferences, stores the chosen language, applies the locale and opens the main screen.
     */
    private void changeLanguage(final String lang) {
        AppUtils.instance.logDebug("changeLanguage", String.valueOf(lang));
        // On a SharedPreferences editor, clear takes effect before the puts of the same edit,
        // whatever the call order. The file therefore ends up holding only "lang" and
        // "langSelected" from this edit, and apply writes it in the background.
        SharedPreferences.Editor editor = PrefsAccess.instance.getPrefsFile(this).edit();
        editor.clear();
        editor.putString("lang", lang).putBoolean("langSelected", true).apply();
        LocaleHelper.instance.setAppLocale(this, lang);
        this.goToMainActivity();
    }

    /**
     * Sends frag "4" when fromWhichActivity is 2. Otherwise it sends frag "1" only if the
     * eventShortUrlFromSplash preference is non-empty: a stored "abc" gives "1", while the empty
     * default adds no extra.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if (fromWhichActivity == 2)
            intent.putExtra("frag", "4");
        else if (PrefsAccess.instance.getStringPref(this, "eventShortUrlFromSplash", "").length() > 0) {
            intent.putExtra("frag", "1");
        }
        intent.addFlags(65536)
                .addFlags(67108864);
        this.startActivity(intent);
    }

    /**
     * Uses a plain enqueue rather than unique work, and onCreate calls it on every creation of the
     * activity, so repeated visits can queue several ContactUsWorker runs.
     */
    private void startWorkerToGetContactUsData() {
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> request =
                new OneTimeWorkRequest.Builder(ContactUsWorker.class);
        WorkManager.getInstance(this).enqueue(request.build());
    }
}
