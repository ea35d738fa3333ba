/*
 * Holds a district string, nested inside Studio as its address.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Address(
    val district: String
)
