/*
 * Shows an update prompt whose two labels combine the app name with update strings. Its Later
 * button only dismisses, and its Update button opens the store through AppUtils and then
 * dismisses. When the view is created, the window is marked secure and titleless with a
 * transparent background. On resume and on every configuration change, the window is resized to
 * the full display width with content height and centred, so a rotation re-applies the width.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

public final class AppUpgradePopupDialogFragment extends DialogFragment {

    /**
     * Opens the store only while the fragment is attached to an activity. Any exception from the
     * call is swallowed, and the finally block dismisses the dialog in every case, including when
     * the activity is null.
     */
    private void openPlayStore() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppUtils.instance.openPlayStore(activity);
            }
        } catch (Exception ex) {
            // Ignored: the dialog is dismissed whether or not the store could be opened
        } finally {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the display size after the change so the dialog width follows the new screen;
        // for example, after turning to landscape size.x becomes the longer side. Relies on the
        // dialog existing when this is called.
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        window.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Block screenshots and screen recording of the dialog
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Uses attachToRoot true. With a non-null container, inflate returns the container rather
        // than the layout root; with a null container it returns the layout root.
        View view1 = inflater.inflate(R.layout.app_update_alert_dialogbox, container, true);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Android only accepts requestFeature before content is installed in the window, which
            // happens after this method returns the view.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) view1.findViewById(R.id.app_update_alert_dialogbox_label1_textView)).setText(
                getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.pellevia_update_title_1));
        ((TextView) view1.findViewById(R.id.app_update_alert_dialogbox_label2_textView)).setText(
                getResources().getString(R.string.new_version_of_1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.update_information_1));

        ((Button) view1.findViewById(R.id.app_update_alert_dialogbox_later_Button)).setOnClickListener(v -> dismiss());
        ((Button) view1.findViewById(R.id.app_update_alert_dialogbox_update_Button)).setOnClickListener(v -> openPlayStore());
        return view1;
    }

    @Override
    public void onResume() {
        // Same sizing as onConfigurationChanged, applied on each resume so the dialog opens at the
        // full display width.
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        window.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}
