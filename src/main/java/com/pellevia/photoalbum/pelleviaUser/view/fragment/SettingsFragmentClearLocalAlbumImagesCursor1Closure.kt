/*
 * Fetches the pre-designed album images of one event through the settings fragment's DAO on the
 * main dispatcher, returning the query result or null without a DAO.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SettingsFragmentClearLocalAlbumImagesCursor1Closure(
    val fragment: SettingsFragment
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Main) {
            // The event id is read from AlbumDbInserter.insertCount each time this runs, so its
            // value then decides which event is queried.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesOfEvent(AlbumDbInserter.insertCount)
        }
}
