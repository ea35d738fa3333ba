/*
 * Fetches stored event records through the fragment's DAO on the IO dispatcher and returns them to
 * the suspending caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Events
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryFragmentSetLastUpdatedValueOnRoomDbUpgradeEventsCountClosure(
    private val fragment: GalleryFragment
) : suspend (CoroutineScope) -> List<Events> {

    override suspend fun invoke(scope: CoroutineScope): List<Events> = withContext(Dispatchers.IO) {
        // Uses the same argument 2 as the cleanup query in the success handler. The `!!` throws if
        // pelleviaDao is null.
        fragment.pelleviaDao!!.getEventsByType(2)
    }
}
