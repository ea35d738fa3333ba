package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Events2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryFragmentGetInitialVideoListVideosClosure(
    private val fragment: GalleryFragment
) : suspend (CoroutineScope) -> List<Events2> {

    override suspend fun invoke(scope: CoroutineScope): List<Events2> = withContext(Dispatchers.IO) {
        fragment.pelleviaDao!!.getGalleryVideos(2)
    }
}
