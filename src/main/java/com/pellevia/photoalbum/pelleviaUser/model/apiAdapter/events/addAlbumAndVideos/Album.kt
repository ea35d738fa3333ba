/*
 * Pairs a DataX payload with an id and integer publish and update_status values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Album(
    val `data`: DataX,
    val id: Int,
    val publish: Int,
    val update_status: Int
)
