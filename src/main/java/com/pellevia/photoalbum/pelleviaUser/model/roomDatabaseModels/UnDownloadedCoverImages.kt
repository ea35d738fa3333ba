/*
 * Holds an image string, an integer image id and an extension string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class UnDownloadedCoverImages(
    val image: String,
    val image_id: Int,
    val image_extension: String
)
