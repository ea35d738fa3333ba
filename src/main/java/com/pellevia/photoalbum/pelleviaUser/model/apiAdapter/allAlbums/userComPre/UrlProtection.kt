/*
 * Pairs an album URL with a numeric passcode stored as an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class UrlProtection(
    val album_url: String,
    val passcode: Int
)
