/*
 * Immutable record of one image entry tied to an album by album_id, with its timestamps kept as
 * plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class CoverImage(
    val id: Int,
    val album_imageable_id: Int,
    val album_imageable_type: String,
    val album_id: Int,
    val image: String,
    val status: Int,
    val image_description: String,
    val created_at: String,
    val updated_at: String
)
