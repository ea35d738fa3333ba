/*
 * Runs the activity's queryPercentCursor on the Default dispatcher, passing the switched scope for
 * the query to use.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.setPercentCursor(activity: GalleryCurlActivity) = withContext(Dispatchers.Default)
{
    activity.queryPercentCursor(coroutineScope = this)
}
