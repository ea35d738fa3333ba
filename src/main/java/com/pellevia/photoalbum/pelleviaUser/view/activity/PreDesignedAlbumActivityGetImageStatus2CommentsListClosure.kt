package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the comments query block off the main thread.
internal class PreDesignedAlbumActivityGetImageStatus2CommentsListClosure(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, PreDesignedAlbumActivityGetImageStatus2CommentsListClosure1x1(activity))
}
