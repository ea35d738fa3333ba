/*
 * A stateless singleton click listener that ignores both the dialog and the button index.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.content.DialogInterface

internal object MainActivityOld1ShowExitDialogClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
