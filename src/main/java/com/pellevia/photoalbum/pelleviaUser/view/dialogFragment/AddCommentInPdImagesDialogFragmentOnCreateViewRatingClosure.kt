/*
 * Supplies a suspend block that counts rows for the fragment's current image through
 * countEventAlbums.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddCommentInPdImagesDialogFragmentOnCreateViewRatingClosure(val fragment: AddCommentInPdImagesDialogFragment) : suspend (CoroutineScope) -> Int {
    /**
     * The count runs on the Default dispatcher; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.Default) {
        fragment.pelleviaDao!!.countEventAlbums(
            fragment.pdImage!!.getPdAlbumImagesId()
        )
    }
}
