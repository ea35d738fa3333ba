package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Looks up the stored record for one image from the response, off the main thread.
internal class SelectedAlbumFragmentOnSuccessInlinedForEachLambda2(
    private val image: Image,
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.IO) {
        fragment.pelleviaDao?.getPreDesignedAlbumImage(image.id)
    }
}
