/*
 * Pairs an AlbumImageData payload with its own id and update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class AlbumImages(
    val id: Int,
    val update_status: Int,
    val data: AlbumImageData
)
