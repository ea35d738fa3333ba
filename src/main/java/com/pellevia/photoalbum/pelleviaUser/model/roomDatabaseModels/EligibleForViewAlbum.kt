/*
 * Pairs an image string with its extension string as one value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class EligibleForViewAlbum(
    val image: String,
    val image_extension: String
)
