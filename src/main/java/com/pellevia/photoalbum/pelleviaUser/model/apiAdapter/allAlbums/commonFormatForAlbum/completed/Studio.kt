/*
 * Describes a studio with its address, logo, description, id and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class Studio(
    val address: Address,
    val logo: Logo,
    val description: String,
    val id: Int,
    val name: String
)
