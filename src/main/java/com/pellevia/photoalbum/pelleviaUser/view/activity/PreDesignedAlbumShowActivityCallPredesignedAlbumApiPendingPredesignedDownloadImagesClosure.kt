package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.database.Cursor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the pre-designed album images still to download away from the main thread.
internal class PreDesignedAlbumShowActivityCallPredesignedAlbumApiPendingPredesignedDownloadImagesClosure(
	private val activity: PreDesignedAlbumShowActivity
) : suspend (CoroutineScope) -> Cursor? {
	override suspend fun invoke(scope: CoroutineScope): Cursor? =
		withContext(Dispatchers.Default) {
			activity.pelleviaDao?.getAllPreDesignedAlbumImages()
		}
}
