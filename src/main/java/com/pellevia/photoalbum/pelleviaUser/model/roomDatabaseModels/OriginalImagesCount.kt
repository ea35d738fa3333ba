/*
 * Carries a single original_url string, with data-class equality and copy.
 */
package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels

data class OriginalImagesCount(
    val original_url: String
)
