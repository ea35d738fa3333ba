/*
 * Wraps a list of Album values, which may be empty.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Data(
    val albums: List<Album>
)
