/*
 * Click listener that closes the AlertDialog it was built with whenever its view is clicked, doing
 * nothing else.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class EventDetailsActivityShowDeleteDialogClosure2(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
    }
}
