/*
 * Suspend block that records a rating of 1 for the outer closure's current image by running two
 * DAO writes in a fixed order. It uses the caller's context because it does not switch dispatchers
 * itself.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImagesImportanceLevel
import kotlinx.coroutines.CoroutineScope

internal class AddCommentInPdImagesActivitySelectOneRatingClosure1x1(private val outer: AddCommentInPdImagesActivitySelectOneRatingClosure) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The image id is first updated with the value 1.
        outer.activity.pelleviaDao!!.updateAlbumCoverImageId(outer.activity.pdImage!!.pdAlbumImagesId, 1)
        // A second row then links the image id and album id with the same level of 1.
        outer.activity.pelleviaDao!!.insertEventBatch(
                RecentEditedPdImagesImportanceLevel(
                        outer.activity.pdImage!!.pdAlbumImagesId, outer.activity.pdImage!!.pdAlbumId
                        , 1
                )
        )
    }
}
