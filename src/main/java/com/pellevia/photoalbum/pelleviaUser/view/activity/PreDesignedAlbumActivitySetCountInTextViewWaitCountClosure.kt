package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the counting work off the main thread and hands back its result.
internal class PreDesignedAlbumActivitySetCountInTextViewWaitCountClosure(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int =
        withContext(Dispatchers.Default, PreDesignedAlbumActivitySetCountInTextViewWaitCountClosure1x1(activity))
}
