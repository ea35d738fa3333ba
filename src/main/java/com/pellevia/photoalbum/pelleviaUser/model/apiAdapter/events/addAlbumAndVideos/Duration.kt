/*
 * Wraps one DataXXXXX with its own id and integer update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Duration(
    val data: DataXXXXX,
    val id: Int,
    val update_status: Int
)
