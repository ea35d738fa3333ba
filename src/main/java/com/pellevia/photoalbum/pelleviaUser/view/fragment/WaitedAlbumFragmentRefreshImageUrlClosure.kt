/*
 * Suspending function object that asks the fragment's DAO to refresh the images of the fragment's
 * album, passing 0, on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WaitedAlbumFragmentRefreshImageUrlClosure(
    private val fragment: WaitedAlbumFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // A null DAO or a null albumId throws NullPointerException here.
            fragment.pelleviaDao?.refreshImagesByAlbum(fragment.albumId!!, 0)!!
        }
    }
}
