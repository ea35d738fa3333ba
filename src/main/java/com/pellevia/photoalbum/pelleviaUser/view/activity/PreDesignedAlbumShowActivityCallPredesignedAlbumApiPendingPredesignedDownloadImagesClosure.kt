/*
 * A suspend function object that, when invoked, runs the activity's image query on the Default
 * dispatcher and returns its list to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the pre-designed album images still to download away from the main thread.
internal class PreDesignedAlbumShowActivityCallPredesignedAlbumApiPendingPredesignedDownloadImagesClosure(
	private val activity: PreDesignedAlbumShowActivity
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {
	override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? =
		withContext(Dispatchers.Default) {
			// Returns null when the activity's DAO is null, so callers must check for null too.
			activity.pelleviaDao?.getAllPreDesignedAlbumImages()
		}
}
