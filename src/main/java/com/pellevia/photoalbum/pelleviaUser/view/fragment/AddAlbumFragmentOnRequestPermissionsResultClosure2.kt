/*
 * Stateless dialog button listener that dismisses its dialog without a cancel callback, ignoring
 * which button was pressed.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.DialogInterface

object AddAlbumFragmentOnRequestPermissionsResultClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
