/*
 * Like DataXX, but its album_images hold InvitationAlbumImages wrappers instead of bare AlbumImage
 * values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class InvitationData(
    val id: Int,
    val name: String,
    val type: Int,
    val album_images: List<InvitationAlbumImages>
)
