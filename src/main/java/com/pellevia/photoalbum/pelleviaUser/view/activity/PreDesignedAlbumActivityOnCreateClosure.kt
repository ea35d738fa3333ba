package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the DAO count query for the activity's album on a background dispatcher.
internal class PreDesignedAlbumActivityOnCreateClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Int? {

    override suspend fun invoke(scope: CoroutineScope): Int? {
        return withContext(Dispatchers.Default) {
            activity.pelleviaDao?.countDownloadedImages(activity.albumId!!)
        }
    }
}
