/*
 * Wraps a single data payload; equality and copy follow it.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class UpdateAlbumResult(
    val data: Data
)
