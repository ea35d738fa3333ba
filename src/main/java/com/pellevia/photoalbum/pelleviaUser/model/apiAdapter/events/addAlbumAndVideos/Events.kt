/*
 * Bundles albums, durations and videos lists with an id and name; cover_image and invitation can
 * be null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Events(
    val id: Int,
    val name: String,
    val cover_image: CoverImage?,
    val albums: List<Album>,
    val durations: List<Duration>,
    val videos: List<Video>,
    val invitation: InvitationData?
)
