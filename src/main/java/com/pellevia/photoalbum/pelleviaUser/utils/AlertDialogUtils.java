/*
 * Shows an alert with a heading, a message and one OK button that closes it, using the app's
 * dialog style. The static show forwards to a single shared helper.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.pellevia.photoalbum.pelleviaUser.R;

public final class AlertDialogUtils {
    public static final AlertDialogHelper helper = new AlertDialogHelper();

    /** Kotlin callers call show on the class itself. */
    public static void show(Context context, String Heading, String Title) { helper.show(context, Heading, Title); }

    public static final class AlertDialogHelper {
        private AlertDialogHelper() {
        }

        public final void show(Context context, String Heading, String Title) {
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
            dialog.setTitle(Heading);
            dialog.setMessage(Title);
            // Taps outside do not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            // -1 is DialogInterface.BUTTON_POSITIVE; its listener dismisses this same dialog.
            dialog.setButton(-1, context.getString(R.string.ok), new DismissOnClickListener(dialog));
            dialog.show();
        }
    }
}
