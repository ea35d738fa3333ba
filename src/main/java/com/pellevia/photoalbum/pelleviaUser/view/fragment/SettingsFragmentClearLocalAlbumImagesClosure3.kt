/*
 * Runs a fixed series of DAO deletions for the settings fragment on the main dispatcher; each call
 * is skipped on its own when pelleviaDao is null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsFragmentClearLocalAlbumImagesClosure3(
    val fragment: SettingsFragment
) : suspend (CoroutineScope) -> Any? {

    // Removes the locally stored album data; yields null when no DAO is available.
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Main) {
            // Event albums are deleted before the albums of event 1; both calls pass the same
            // event id.
            fragment.pelleviaDao?.deleteEventAlbums(1)
            fragment.pelleviaDao?.deleteAlbumsByEvent(1)
            fragment.pelleviaDao?.clearDatabase()

            // The pre-designed album images and the album music are deleted after clearDatabase,
            // as separate calls.
            fragment.pelleviaDao?.deleteAllPreDesignedAlbumImages()
            // As the last expression, this result becomes the value that invoke returns.
            fragment.pelleviaDao?.deleteAllAlbumMusics()
        }
}
