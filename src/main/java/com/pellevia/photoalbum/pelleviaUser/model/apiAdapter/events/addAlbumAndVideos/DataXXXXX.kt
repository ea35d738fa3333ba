/*
 * Groups date, start and end time strings, an id and a name with Location entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataXXXXX(
    val date: String,
    val end_time: String,
    val id: Int,
    val addresses: List<Location>,
    val name: String,
    val start_time: String
)
