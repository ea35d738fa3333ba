/*
 * Wraps one district string; no other address fields are kept here.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class Address(
    val district: String
)
