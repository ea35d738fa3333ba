/*
 * Keeps the fragment's rating bar in sync with the database: each rating change writes the rating
 * for the fragment's current image on the Default dispatcher. Before the first change, the
 * fragment must have set both pelleviaDao and pdImage; a null in either throws inside the
 * coroutine.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.widget.RatingBar
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImagesImportanceLevel
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AddCommentInPdImagesDialogFragmentOnCreateViewClosure2(val fragment: AddCommentInPdImagesDialogFragment): RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        AppUtils.logDebug("AddCommentInPdImagesDialogFragment:", "onRatingBarChangeListener() " + ratingBar.rating.toString())

        // Stores the new rating on the background dispatcher
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Default) {
                // The rating is truncated to an Int, so 3.5 stars is stored as 3; fromUser is not
                // checked, so changes made in code are stored too.
                fragment.pelleviaDao!!.updateAlbumCoverImageId(fragment.pdImage!!.getPdAlbumImagesId(), ratingBar.rating.toInt())
                // Runs after the first call, so both writes use the same truncated rating.
                fragment.pelleviaDao!!.insertEventBatch(
                    RecentEditedPdImagesImportanceLevel(
                        fragment.pdImage!!.getPdAlbumImagesId(),
                        fragment.pdImage!!.getPdAlbumId(),
                        ratingBar.rating.toInt()
                    )
                )

            }
        }
    }
}
