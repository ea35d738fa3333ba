/*
 * Sits between AddAlbum and Album, carrying exactly one album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Data(
    val album: Album
)
