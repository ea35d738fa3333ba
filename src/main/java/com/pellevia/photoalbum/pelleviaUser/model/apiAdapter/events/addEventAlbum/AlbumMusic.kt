/*
 * Wraps AlbumMusicData with its own id and an integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class AlbumMusic(
    val data: AlbumMusicData,
    val id: Int,
    val update_status: Int,
)
