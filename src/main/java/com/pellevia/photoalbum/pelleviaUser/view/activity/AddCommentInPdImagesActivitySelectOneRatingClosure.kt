/*
 * Runs one rating step as a suspend function taking a coroutine scope, handing a block built from
 * this closure to withContext on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stores rating 1 for the current image, off the main thread.
internal class AddCommentInPdImagesActivitySelectOneRatingClosure(
    val activity: AddCommentInPdImagesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The caller stays suspended until the block finishes, then resumes in its own context.
        withContext(Dispatchers.Default, AddCommentInPdImagesActivitySelectOneRatingClosure1x1(this))
    }
}
