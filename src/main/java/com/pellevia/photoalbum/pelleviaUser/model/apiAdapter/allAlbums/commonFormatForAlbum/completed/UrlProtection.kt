/*
 * Holds an album's URL and passcode; as vars, changing either alters hashCode.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class UrlProtection(
   var album_url:String,
    var passcode:String
)
