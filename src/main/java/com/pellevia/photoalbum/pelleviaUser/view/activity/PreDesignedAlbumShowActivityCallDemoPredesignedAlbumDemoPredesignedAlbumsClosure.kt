package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the demo pre-designed albums from the database away from the main thread.
internal class PreDesignedAlbumShowActivityCallDemoPredesignedAlbumDemoPredesignedAlbumsClosure(
	private val activity: PreDesignedAlbumShowActivity
) : suspend (CoroutineScope) -> List<*>? {
	override suspend fun invoke(scope: CoroutineScope): List<*>? =
		withContext(Dispatchers.Default) {
			activity.pelleviaDao?.getAllPreDesignedAlbums()
		}
}
