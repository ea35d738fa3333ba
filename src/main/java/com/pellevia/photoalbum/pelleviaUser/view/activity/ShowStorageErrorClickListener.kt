/*
 * Dismisses the dialog whichever button was pressed; one shared object serves every dialog.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

object ShowStorageErrorClickListener : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
