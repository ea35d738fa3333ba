/*
 * Holds an image string, its extension and an integer album id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class PhotoselectionImageUrl(
    val p_image: String,
    val p_image_extension: String,
    val p_album_id: Int
)
