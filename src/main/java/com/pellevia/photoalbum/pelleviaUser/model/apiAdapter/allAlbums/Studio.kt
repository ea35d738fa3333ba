/*
 * Holds a studio's id, name, description, Address and AlbumImage list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Studio(
    val address: Address,
    val album_images: List<AlbumImage>,
    val description: String,
    val id: Int,
    val name: String
)
