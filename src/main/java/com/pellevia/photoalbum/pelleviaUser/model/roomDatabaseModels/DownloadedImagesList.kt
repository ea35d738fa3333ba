/*
 * Value type carrying just one image string, compared by value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class DownloadedImagesList(
    val image: String
)
