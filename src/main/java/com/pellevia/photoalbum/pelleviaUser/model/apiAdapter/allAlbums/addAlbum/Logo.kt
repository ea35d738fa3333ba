/*
 * Studio logo record with numeric id, image string and name, nested in Studio.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
