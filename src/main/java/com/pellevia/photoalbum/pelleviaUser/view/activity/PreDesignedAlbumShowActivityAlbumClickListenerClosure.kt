package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Updates the clicked album in the database away from the main thread.
internal class PreDesignedAlbumShowActivityAlbumClickListenerClosure(
	private val activity: PreDesignedAlbumShowActivity,
	private val albumId: Int
) : suspend (CoroutineScope) -> Unit? {
	override suspend fun invoke(scope: CoroutineScope): Unit? =
		withContext(Dispatchers.Default) {
			activity.pelleviaDao?.updateAlbumSize(albumId, 1)
		}
}
