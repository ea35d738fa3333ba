/*
 * A dialog button handler whose click does nothing of its own.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.content.DialogInterface

internal object UserRegisterActivity1MobileNumberConfirmationClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        return
    }
}
