/*
 * Pairs an image string with its extension string, the same shape as EligibleForViewAlbum.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class SingleAlbumOriginalPhotoUrl(
    val image: String,
    val image_extension: String
)
