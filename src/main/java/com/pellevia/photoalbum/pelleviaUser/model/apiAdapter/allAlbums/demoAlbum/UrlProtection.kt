/*
 * Pairs an album_url string with an integer passcode in one immutable value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class UrlProtection(
    val album_url: String,
    val passcode: Int
)
