/*
 * Immutable studio record combining an Address, text fields and StudioLogo image entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Studio(
        val address: Address,
        val description: String,
        val id: Int,
        val name: String,
        val album_images: List<StudioLogo>
)
