/*
 * Builds ViewPredesignedAlbum entries from pre-designed album rows and appends them to the given
 * list on the Default dispatcher. It matches the demo variant, except that when a cover image
 * lookup returns null or pelleviaDao is missing, it falls back to fixed literals instead of
 * throwing.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbums
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumShowActivityFillModelClassClosure (
    private val activity: PreDesignedAlbumShowActivity,
    private val cursorGetAllAlbums: List<PreDesignedAlbums>?,
    private val albumNames: ArrayList<ViewPredesignedAlbum>) : suspend (CoroutineScope) -> Unit {
    /**
     * Callers see the outcome only through albumNames, which keeps its earlier contents and gains
     * one entry per row.
     */
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Default) {
        // The row list must not be null, or NullPointerException is thrown, and an empty list adds
        // nothing.
        if (cursorGetAllAlbums!!.isNotEmpty()) {
            for (album in cursorGetAllAlbums) {
                // Each row triggers two DAO lookups, so if only the extension lookup returns null,
                // that entry keeps the real name and gets the ".jpeg" fallback.
                albumNames?.add(
                    ViewPredesignedAlbum(
                        albumName = album.pdAlbumName,
                        albumDate = album.pdAlbumDate,
                        eventType = album.pdAlbumEventType,
                        albumType = album.pdAlbumType,
                        coverImageId = album.pdAlbumCoverImageId,
                        coverImage = activity.pelleviaDao?.getAlbumNameById(album.pdAlbumCoverImageId) ?: "dfgfgh",
                        coverImageExension = activity.pelleviaDao?.getAlbumCoverImageName(album.pdAlbumCoverImageId) ?: ".jpeg",
                        albumId = album.pdAlbumId,
                        updatedAt = album.pdAlbumLastUpdatedAt,
                        studioId = album.pdAlbumStudioId,
                        studioName = album.pdAlbumStudioName,
                        studioDistrict = album.pdAlbumStudioDistrict,
                        studioLogo = album.pdAlbumStudioLogo,
                        status = album.pdAlbumStatus,
                        visible_status = album.pdAlbumVisibleStatus,
                        publishStatus = album.pdPublishStatus
                    )
                )
            }

        }
    }
}
