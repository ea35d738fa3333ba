/*
 * Dialog button listener that dismisses the AlertDialog given at construction; it ignores the
 * dialog and which arguments it receives.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class CurlActivityNoInternetConnectionClosure2(private val alertDialog: AlertDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        alertDialog.dismiss()
    }
}
