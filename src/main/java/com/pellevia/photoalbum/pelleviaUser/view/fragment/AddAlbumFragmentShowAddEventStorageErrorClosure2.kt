/*
 * Stateless dialog button listener that closes its dialog by dismissing it, without raising a
 * cancel callback, whichever button was pressed.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.DialogInterface

object AddAlbumFragmentShowAddEventStorageErrorClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
