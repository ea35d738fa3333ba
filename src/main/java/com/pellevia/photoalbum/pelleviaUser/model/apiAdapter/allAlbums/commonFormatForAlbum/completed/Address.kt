/*
 * Holds a studio's address, reduced to a single district string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class Address(
    val district: String
)
