/*
 * Holds a logo's numeric id, image string and name as immutable values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
