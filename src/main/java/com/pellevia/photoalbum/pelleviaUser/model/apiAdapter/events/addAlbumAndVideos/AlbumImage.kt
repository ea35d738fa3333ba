/*
 * Describes one image: id, image string, nullable access_type, and integer original_size,
 * thumb_size and image_order.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumImage(
    val id: Int,
    val image: String,
    val access_type: String?,
    val original_size: Int,
    val thumb_size: Int,
    val image_order: Int
)
