/*
 * Runs a suspend block built from the same activity on the Default dispatcher, off the caller's
 * thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetImagesInImageArrayList1Closure(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Any? {

    /**
     * The result is untyped, so callers must cast it themselves.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, GalleryCurlActivitySetImagesInImageArrayList1Closure1x1(activity))
}
