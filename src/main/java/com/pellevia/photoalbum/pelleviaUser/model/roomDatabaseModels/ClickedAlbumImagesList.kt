/*
 * Holds one image string, its extension and an integer list order.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class ClickedAlbumImagesList(
    val image: String,
    val image_extension: String,
    val list_order: Int
)
