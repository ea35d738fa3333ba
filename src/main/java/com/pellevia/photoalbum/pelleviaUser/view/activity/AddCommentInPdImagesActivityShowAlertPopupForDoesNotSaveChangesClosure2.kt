/*
 * Cancels the dialog whatever button index arrives; being an object, a single instance is shared
 * by every dialog using it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

internal object AddCommentInPdImagesActivityShowAlertPopupForDoesNotSaveChangesClosure2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.cancel()
    }
}
