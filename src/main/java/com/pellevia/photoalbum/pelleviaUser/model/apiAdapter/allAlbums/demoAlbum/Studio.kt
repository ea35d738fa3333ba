/*
 * Immutable record of a studio: nested Address and Logo values plus id, name, description and
 * random_url.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Studio(
    val address: Address,
    val description: String,
    val id: Int,
    val logo: Logo,
    val name: String,
    val random_url: String
)
