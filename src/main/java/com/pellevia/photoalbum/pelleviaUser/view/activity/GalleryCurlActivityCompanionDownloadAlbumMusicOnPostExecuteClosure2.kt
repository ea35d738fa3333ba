/*
 * Sets the visible status to 0 for the event whose id the DownloadAlbumMusic task holds, writing
 * through that task's activity DAO on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityCompanionDownloadAlbumMusicOnPostExecuteClosure2(
    private val downloadAlbumMusic: GalleryCurlActivity.Companion.DownloadAlbumMusic
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // The !! throws if the activity's DAO is null, so the status is not written.
            downloadAlbumMusic.galleryCurlActivity.pelleviaDao!!.updateEventVisibleStatus(downloadAlbumMusic.id, 0)
        }
    }
}
