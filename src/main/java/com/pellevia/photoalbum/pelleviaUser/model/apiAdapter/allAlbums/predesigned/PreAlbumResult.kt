/*
 * Top of the album tree: PredesignedAlbum entries, which reach down through AlbumData and
 * AlbumImages to AlbumImageData, plus an error message and a Long last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class PreAlbumResult(
    val albums: List<PredesignedAlbum>,
    val error_message: String,
    val last_updated_at: Long
)
