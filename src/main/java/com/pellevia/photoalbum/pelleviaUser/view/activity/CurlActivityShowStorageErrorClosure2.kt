/*
 * Shared dialog button listener that dismisses whichever dialog invoked it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

object CurlActivityShowStorageErrorClosure2 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
