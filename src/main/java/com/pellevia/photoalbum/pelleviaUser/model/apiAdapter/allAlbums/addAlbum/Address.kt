/*
 * Holds a studio's district; Studio nests it as its address.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class Address(
    val district: String
)
