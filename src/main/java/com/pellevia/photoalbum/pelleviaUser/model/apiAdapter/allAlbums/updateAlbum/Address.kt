/*
 * Carries only a district string; no other address parts are held.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Address(
    val district: String
)
