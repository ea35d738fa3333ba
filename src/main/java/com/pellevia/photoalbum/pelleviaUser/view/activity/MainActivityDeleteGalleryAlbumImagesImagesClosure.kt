package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MainActivityDeleteGalleryAlbumImagesImagesClosure(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        kotlinx.coroutines.withContext(Dispatchers.Default) {
            activity.pelleviaDao!!.getAllAlbumImages()
        }
}
