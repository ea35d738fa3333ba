/*
 * Pairs one Album with a Long last_updated_at value for the album's images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class EventAlbumImagesResult(
    val album: Album,
    val last_updated_at: Long,
)
