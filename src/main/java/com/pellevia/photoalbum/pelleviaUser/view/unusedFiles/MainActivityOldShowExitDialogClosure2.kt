/*
 * Stateless singleton dialog click listener whose handler ignores both the dialog and the pressed
 * button.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.content.DialogInterface

internal object MainActivityOldShowExitDialogClosure2 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Intentionally does nothing
    }

}
