/*
 * Runs as a suspend lambda that switches to the IO dispatcher, logs the activity's event id, then
 * passes that id with the value 1 to the DAO's updateEventTotalViewCount.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EventDetailsActivityDeleteEventClosure(
    private val activity: EventDetailsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            AppUtils.logDebug("updatePredesignedDeletedStatus", "${activity.eventId}")
            // Each !! throws NullPointerException if the DAO or event id is null.
            activity.pelleviaDao!!.updateEventTotalViewCount(activity.eventId!!, 1)
        }
    }
}
