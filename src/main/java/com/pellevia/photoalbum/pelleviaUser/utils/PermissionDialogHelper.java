/*
 * Shows an alert asking for storage permission. Its positive button opens this app's system
 * details screen and its negative button closes the dialog.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.pellevia.photoalbum.pelleviaUser.R;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogHelper {
    public static final PermissionDialogHelper instance = new PermissionDialogHelper();

    private PermissionDialogHelper() {
    }

    public static void showStoragePermissionDialog(final Context mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        // The dialog uses the app's AlertDialogTheme; it is created and configured first and shown
        // only at the end.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme).create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(mCon\u2026lertDialogTheme).create()");
        dialog.setTitle(mContext.getResources().getString(R.string.need_storage_permission1));
        dialog.setMessage(mContext.getResources().getString(R.string.archive_menu_title));
        // Only touches outside are ignored; the back key can still close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Button id -1 is DialogInterface.BUTTON_POSITIVE.
        dialog.setButton(-1, mContext.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The URI is package: followed by this app's package name, which selects this
                // app's page on the settings screen.
                mContext.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mContext.getPackageName())));
            }
        });
        // Button id -2 is DialogInterface.BUTTON_NEGATIVE; its listener dismisses the dialog
        // captured above.
        dialog.setButton(-2, mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
