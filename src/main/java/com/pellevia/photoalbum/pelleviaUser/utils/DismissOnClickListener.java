/*
 * Dialog button listener that dismisses the AlertDialog given at construction, whatever dialog
 * interface and button index the click reports.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;

    DismissOnClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
