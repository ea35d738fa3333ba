/*
 * Suspend function object that switches to the Default dispatcher and returns whatever the
 * GalleryCurlActivityNoInternetConnectionClosure1x1 block built from this instance produces.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityNoInternetConnectionClosure(internal val activity: GalleryCurlActivity) :
    suspend (CoroutineScope) -> Any? {
    /**
     * The scope argument is unused; withContext supplies the scope the block runs in.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, GalleryCurlActivityNoInternetConnectionClosure1x1(this))
}
