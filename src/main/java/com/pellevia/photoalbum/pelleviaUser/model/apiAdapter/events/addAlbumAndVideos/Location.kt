/*
 * Wraps one LocationData with its own id and integer update_status; DataXXXXX.addresses lists
 * these.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Location(
    val data: LocationData,
    val id: Int,
    val update_status: Int
)
