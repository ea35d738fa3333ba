/*
 * A single shared dialog click listener whose onClick ignores the dialog and button and does
 * nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

internal object UserRegisterActivityMobileNumberConfirmationClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
