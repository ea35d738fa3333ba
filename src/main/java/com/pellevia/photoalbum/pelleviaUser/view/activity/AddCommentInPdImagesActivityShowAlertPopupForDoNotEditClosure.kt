/*
 * Cancels the dialog on any button, ignoring which; one shared instance serves every dialog it is
 * set on.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

internal object AddCommentInPdImagesActivityShowAlertPopupForDoNotEditClosure : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.cancel()
    }
}
