/*
 * Carries one album's numeric ids, name, type and orientation, its half-image count and size
 * fields, and last_updated_at as a Long; generated equality compares every field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class GalleryChildAlbumListModel(
    val album_id: Int,
    val event_id: Int,
    val album_name: String,
    val cover_image_id: Int,
    val album_type: Int,
    val musicId: Int,
    val last_updated_at: Long,
    val album_orientation_type: String,
    val number_of_half_images: Int,
    val album_image_size: String,
    val album_size: Int
)
