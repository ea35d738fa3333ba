package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class AddCommentInPdImagesDialogFragmentOnCreateViewRatingClosure(val fragment: AddCommentInPdImagesDialogFragment) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(r0.a()) {
        fragment.pelleviaDao!!.countEventAlbums(
            fragment.pdImage!!.getPdAlbumImagesId()
        )
    }
}
