/*
 * Shows a two-choice language picker and saves the pick as the code "ta" or "en". onAttach keeps
 * the context. onCreateView reads the saved code from PrefsAccess, checks the matching radio
 * button and attaches a change listener. When the user changes the selection, the listener writes
 * the new code back to the same preference key, passes it to the LanguageSelectionListener, and
 * dismisses the dialog. onResume and onConfigurationChanged both size the window to the display's
 * full width with wrapped height, centred.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.listener.LanguageSelectionListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.Objects;

/**
 * The listener comes in through the constructor, so lint's check that fragments have a no-argument
 * constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public final class LanguageDialogFragment extends DialogFragment {

    /**
     * Receives the chosen code after it has been saved. It is assigned once, by the constructor.
     */
    private final LanguageSelectionListener languageListener;
    /**
     * Set in onAttach. onCreateView and the change listener require it to be non-null and throw
     * through requireNonNull otherwise.
     */
    private Context mContext;
    private View view1;
    /**
     * Holds the code read in onCreateView. It is used only to pick which button starts checked.
     */
    private String language;

    public LanguageDialogFragment(LanguageSelectionListener languageListener) {
        super();
        this.languageListener = languageListener;
    }

    public final String getLanguage() {
        return language;
    }

    public final LanguageSelectionListener getLanguageListener() {
        return languageListener;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final View getView1() {
        return view1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the sizing from onResume, because the display width changes on rotation. For
        // example, a display reported as 1080 px wide gives a 1080 × WRAP_CONTENT window.
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width * 1, height);
        window.setGravity(Gravity.CENTER);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_SECURE keeps the dialog's content out of screenshots and off non-secure displays.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        view1 = inflater.inflate(R.layout.fragment_language_dialog, container, false);

        // Falls back to "en" when no language has been stored yet.
        language = PrefsAccess.instance.getStringPref(Objects.requireNonNull(mContext), PrefKeys.INSTANCE.getLanguageKey(), "en");

        // Only "ta" checks the Tamil button. Every other value, including the "en" default, checks
        // the English button.
        if ("ta".equals(language)) {
            ((RadioButton) view1.findViewById(R.id.fragment_language_dialog_tamil_radioButton)).setChecked(true);
        } else if ("en".equals(language)) {
            ((RadioButton) view1.findViewById(R.id.fragment_language_dialog_english_radioButton)).setChecked(true);
        } else {
            ((RadioButton) view1.findViewById(R.id.fragment_language_dialog_english_radioButton)).setChecked(true);
        }
        // Window.requestFeature must run before the dialog's content is set, which DialogFragment
        // does after onCreateView returns.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((RadioGroup) view1.findViewById(R.id.fragment_language_dialog_radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This is null when checkedId is not a child of this layout, for example -1 after
                // the group is cleared.
                RadioButton radio = view1.findViewById(checkedId);
                if (radio == null) return;
                if (checkedId > -1) {
                    // The choice is matched by the button's visible label against string
                    // resources. If a label differs from these strings, nothing is saved and the
                    // dialog stays open.
                    if (radio.getText().equals(getString(R.string.fragment_language_dialog_tamil_radioButton))) {
                        // The preference is written before the listener is called, so a listener
                        // that reads it sees the new code.
                        PrefsAccess.instance.putStringPref(Objects.requireNonNull(mContext), PrefKeys.INSTANCE.getLanguageKey(), "ta");
                        languageListener.selectedLanguage("ta");
                        dismiss();
                    } else if (radio.getText().equals(getString(R.string.fragment_language_dialog_english_radioButton))) {
                        PrefsAccess.instance.putStringPref(Objects.requireNonNull(mContext), PrefKeys.INSTANCE.getLanguageKey(), "en");
                        languageListener.selectedLanguage("en");
                        dismiss();
                    }
                }
            }
        });
        return Objects.requireNonNull(view1);
    }

    @Override
    public void onResume() {
        // Sizes the window to the display width with wrapped height, centred.
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width * 1, height);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setView1(View view1) {
        this.view1 = view1;
    }
}
