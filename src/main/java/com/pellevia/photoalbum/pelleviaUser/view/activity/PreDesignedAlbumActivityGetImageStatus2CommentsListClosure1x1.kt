/*
 * A suspending function object that returns the comment list for the activity's current album from
 * the DAO, without switching dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments
import kotlinx.coroutines.CoroutineScope

internal class PreDesignedAlbumActivityGetImageStatus2CommentsListClosure1x1(private val activity: PreDesignedAlbumActivity) :
    suspend (CoroutineScope) -> List<PreDesignedAlbumImagesComments>? {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImagesComments>? {

        // Returns null when pelleviaDao is null, and throws when albumId is null.
        return activity.pelleviaDao?.getEventAlbumList(activity.albumId!!)
    }
}
