/*
 * Wraps one AlbumMusicData track with its own id and an update_status integer.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class AlbumMusic(
    val `data`: AlbumMusicData,
    val id: Int,
    val update_status: Int
)
