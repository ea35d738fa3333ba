/*
 * Stateless dialog button listener that cancels its dialog for any button, firing the dialog's
 * cancel callback before it closes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.DialogInterface

object AddAlbumFragmentGetPermissionClosure4 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
