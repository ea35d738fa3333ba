/*
 * Holds an image string and its extension together as one immutable value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class AlbumImageDataModel(
    val image: String,
    val image_extension: String
)
