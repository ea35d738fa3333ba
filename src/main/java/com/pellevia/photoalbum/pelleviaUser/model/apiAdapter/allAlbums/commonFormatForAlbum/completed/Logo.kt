/*
 * Identifies a studio's logo image by id, image and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class Logo(
    val id: Int,
    val image: String,
    val name: String
)
