/*
 * Wraps a list of Album records; the list itself is non-null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Albums(
    val albums: List<Album>
)
