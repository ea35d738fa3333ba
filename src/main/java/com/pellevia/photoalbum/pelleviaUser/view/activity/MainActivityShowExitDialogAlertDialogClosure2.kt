package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

object MainActivityShowExitDialogAlertDialogClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // No action; the dialog closes on its own.
    }

}
