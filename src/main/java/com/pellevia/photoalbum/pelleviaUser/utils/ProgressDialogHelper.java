/*
 * Holds one ProgressDialog per helper and shows it as a cancellable spinner with a custom layout.
 * The constructor builds the dialog from the context and sets a fixed message. showDialog
 * configures and shows it, and dismissDialog closes it. Every step reads the dialog field again
 * and throws NullPointerException if it is null.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.pellevia.photoalbum.pelleviaUser.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressDialogHelper {
    /**
     * Created once in the constructor and reused for every show and dismiss.
     */
    private ProgressDialog dialog;
    private String message;

    public ProgressDialogHelper(Context context, String url) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        if (dialog != null) {
            return;
        }
        // The dialog is created here but not shown until showDialog.
        this.dialog = new ProgressDialog(context);
        // Text that showDialog sets as the dialog message.
        this.message = "xvdd";
    }

    /**
     * With no dialog this throws NullPointerException; otherwise it calls dismiss whether or not
     * the dialog is showing.
     */
    public final void dismissDialog() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog == null) {
            if (progressDialog == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (!progressDialog.isShowing()) {
                return;
            }
        }
        ProgressDialog progressDialog2 = this.dialog;
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Sets the message, cancellability and spinner style, then shows the dialog, then swaps in the
     * custom layout.
     */
    public final void showDialog() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        progressDialog.setMessage(this.message);
        ProgressDialog progressDialog2 = this.dialog;
        if (progressDialog2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // True lets the back key close the dialog.
        progressDialog2.setCancelable(true);
        ProgressDialog progressDialog3 = this.dialog;
        if (progressDialog3 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Style 0 is ProgressDialog.STYLE_SPINNER.
        progressDialog3.setProgressStyle(0);
        ProgressDialog progressDialog4 = this.dialog;
        if (progressDialog4 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // getWindow can return null, so the background changes only when a window exists.
        Window window = progressDialog4.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(17170445);
        }
        ProgressDialog progressDialog5 = this.dialog;
        if (progressDialog5 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        progressDialog5.show();
        ProgressDialog progressDialog6 = this.dialog;
        if (progressDialog6 != null) {
            // Set after show, because showing first runs the dialog's own layout setup, which
            // would otherwise replace this layout.
            progressDialog6.setContentView(R.layout.custom_progress_dialog);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
