/*
 * Pairs a viewer_user_id with an album_id and embeds the full Album record.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class Albums(
    val id: Int,
    val album_id: Int,
    val viewer_user_id: Int,
    val created_at: String,
    val updated_at: String,
    val album: Album
)
