package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.pellevia.photoalbum.pelleviaUser.R

/**
 * Shows a short message to the user in a dialog they can close.
 */
object DialogUtils {

    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
