/*
 * Wraps an Events value together with an integer last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumAndVideosResult(
    val pellevia_event: Events,
    val last_updated_at: Int
)
