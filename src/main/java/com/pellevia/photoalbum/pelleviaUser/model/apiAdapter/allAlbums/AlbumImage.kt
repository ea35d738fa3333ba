/*
 * Holds one studio image's id, image string and name, listed in Studio.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String
)
