/*
 * Wraps a CoverImageData payload with an id and integer update_status, the same shape as
 * CoverAlbumImage.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class CoverImage(
    val `data`: CoverImageData,
    val id: Int,
    val update_status: Int
)
