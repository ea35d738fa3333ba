/*
 * Saves the text typed into the dialog's comment field as a PreDesignedAlbumImagesComments row for
 * the current image and its album. The DAO call runs on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.widget.EditText
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddCommentInPdImagesDialogFragmentOnPauseClosure(val fragment: AddCommentInPdImagesDialogFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // view1 must still hold the inflated layout when this runs, or the !! throws. The
            // field's text is saved as typed, and the last argument is always 1.
            fragment.pelleviaDao!!.insertEventAlbumList(
                PreDesignedAlbumImagesComments(
                    fragment.pdImage!!.getPdAlbumImagesId(),
                    fragment.pdImage!!.getPdAlbumId(),
                    fragment.view1!!.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).text.toString(),
                    1
                )
            )
        }
    }
}
