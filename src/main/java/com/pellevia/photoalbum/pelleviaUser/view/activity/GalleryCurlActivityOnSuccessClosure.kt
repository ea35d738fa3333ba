/*
 * Suspend block that passes the activity and a response to a nested block on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityOnSuccessClosure(
    val activity: GalleryCurlActivity,
    val response: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null response throws here, before the dispatcher switch.
        withContext(Dispatchers.IO, GalleryCurlActivityOnSuccessClosure1x1(activity, response!!))
    }
}
