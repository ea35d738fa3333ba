package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.database.Cursor
import kotlinx.coroutines.CoroutineScope

internal class GalleryCurlActivityDownloadOriginalAlbumImagesCursorClosure1x1(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Cursor? {
    override suspend fun invoke(scope: CoroutineScope): Cursor? {
        return activity.pelleviaDao!!.getSingleAlbumOriginalPhotoUrls(activity.albumId!!)
    }
}
