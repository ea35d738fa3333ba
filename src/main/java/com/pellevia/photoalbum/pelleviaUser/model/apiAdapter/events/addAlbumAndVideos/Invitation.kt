/*
 * Wraps one InvitationData with its own id and integer update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Invitation(
    val data: InvitationData,
    val id: Int,
    val update_status: Int
)
