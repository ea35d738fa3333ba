/*
 * Holds only a district string; equality compares that district alone.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Address(
    val district: String
)
