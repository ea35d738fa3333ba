/*
 * Holds album URL and passcode; both are var, so mutable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class UrlProtection(
    var album_url: String,
    var passcode: String
)
