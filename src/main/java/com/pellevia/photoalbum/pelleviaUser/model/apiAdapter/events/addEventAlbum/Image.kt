/*
 * Wraps an image's Data with a separate id and an integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Image(
    val data: Data,
    val id: Int,
    val update_status: Int,
)
