/*
 * Fetches the current album's downloaded images from the DAO.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope

internal class GalleryCurlActivitySetPercentCursorClosure1x1(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Any? {

    /**
     * Runs on the caller's dispatcher without switching. A null DAO or albumId throws.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        activity.pelleviaDao!!.getDownloadedImages(activity.albumId!!)
}
