/*
 * Groups one album category's images under its album, with that category's own cover image.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class AlbumCategory(
    val id: Int,
    val album_id: Int,
    val event_category_id: Int,
    val album_image_id: Int,
    val created_at: String,
    val updated_at: String,
    val cover_image: CoverImage,
    val album_images: List<AlbumImage>
)
