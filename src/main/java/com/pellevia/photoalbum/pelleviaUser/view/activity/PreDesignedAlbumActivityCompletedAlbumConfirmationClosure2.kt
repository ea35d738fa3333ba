package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface

// Dismiss-only button: the dialog closes without further action
internal object PreDesignedAlbumActivityCompletedAlbumConfirmationClosure2 : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
