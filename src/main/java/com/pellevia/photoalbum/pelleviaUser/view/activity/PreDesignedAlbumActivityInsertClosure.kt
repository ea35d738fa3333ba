package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Looks up a pre-designed album image by its id off the main thread.
internal class PreDesignedAlbumActivityInsertClosure(
    val activity: PreDesignedAlbumActivity,
    val id: Int
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> = withContext(Dispatchers.Default) {
        activity.pelleviaDao!!.getPreDesignedAlbumImagesById(id)
    }
}
