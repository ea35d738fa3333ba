/*
 * A stateless dialog click listener that dismisses the dialog whatever button id was clicked.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.DialogInterface

internal object SettingsFragmentShowStorageErrorClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
