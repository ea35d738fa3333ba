/*
 * Holds only an id and an image string, fewer fields than AlbumImage.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class CoverImageData(
    val id: Int,
    val image: String
)
