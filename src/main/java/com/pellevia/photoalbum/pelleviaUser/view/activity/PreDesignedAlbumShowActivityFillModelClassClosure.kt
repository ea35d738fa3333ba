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
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Default) {
        if (cursorGetAllAlbums!!.isNotEmpty()) {
            for (album in cursorGetAllAlbums) {
                albumNames?.add(
                    ViewPredesignedAlbum(
                        pdAlbumName = album.pdAlbumName,
                        pdAlbumDate = album.pdAlbumDate,
                        pdAlbumEventType = album.pdAlbumEventType,
                        pdAlbumType = album.pdAlbumType,
                        pdAlbumCoverImageId = album.pdAlbumCoverImageId,
                        pdAlbumCoverImageName = activity.pelleviaDao?.getAlbumNameById(album.pdAlbumCoverImageId) ?: "dfgfgh",
                        pdAlbumCoverImagePath = activity.pelleviaDao?.getAlbumCoverImageName(album.pdAlbumCoverImageId) ?: ".jpeg",
                        pdAlbumId = album.pdAlbumId,
                        pdAlbumLastUpdatedAt = album.pdAlbumLastUpdatedAt,
                        pdAlbumStudioId = album.pdAlbumStudioId,
                        pdAlbumStudioName = album.pdAlbumStudioName,
                        pdAlbumStudioDistrict = album.pdAlbumStudioDistrict,
                        pdAlbumStudioLogo = album.pdAlbumStudioLogo,
                        pdAlbumStatus = album.pdAlbumStatus,
                        pdAlbumVisibleStatus = album.pdAlbumVisibleStatus,
                        pdPublishStatus = album.pdPublishStatus
                    )
                )
            }

        }
    }
}
