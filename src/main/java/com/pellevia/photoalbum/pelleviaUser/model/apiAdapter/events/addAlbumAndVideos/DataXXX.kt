/*
 * Immutable value holder pairing an integer id with name and url strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataXXX(
    val id: Int,
    val name: String,
    val url: String
)
