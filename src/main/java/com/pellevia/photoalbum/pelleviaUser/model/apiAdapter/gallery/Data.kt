/*
 * Groups a list of Album and a list of Video under one id and an event_category_name string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Data(
    val albums: List<Album>,
    val event_category_name: String,
    val id: Int,
    val videos: List<Video>
)
