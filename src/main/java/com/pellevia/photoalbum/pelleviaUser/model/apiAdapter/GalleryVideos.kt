/*
 * Pairs a video's name with its URL string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryVideos(
    val video_name: String,
    val video_url: String
)
