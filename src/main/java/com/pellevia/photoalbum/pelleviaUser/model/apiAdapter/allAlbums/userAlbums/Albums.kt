/*
 * Wraps a single Album, one per element of a list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Albums(
    val album: Album
)
