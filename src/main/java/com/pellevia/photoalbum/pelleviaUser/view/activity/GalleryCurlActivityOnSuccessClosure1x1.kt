/*
 * Serializes a response of any type to JSON with Gson, then passes it with the activity's DAO and
 * project folder to AlbumDbInserter.syncAlbumData.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import kotlinx.coroutines.CoroutineScope

internal class GalleryCurlActivityOnSuccessClosure1x1(
    private val activity: GalleryCurlActivity,
    private val response: Any
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val json = Gson().toJson(response)
        // No dispatcher switch here; a null pelleviaDao or projectFolder throws
        // NullPointerException.
        AlbumDbInserter.syncAlbumData(
            json,
            activity.pelleviaDao!!,
            activity.projectFolder!!
        )
    }
}
