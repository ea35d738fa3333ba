/*
 * Root of the add-album response model, wrapping one Data payload.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class AddAlbum(
    val data: Data
)
