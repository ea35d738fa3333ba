/*
 * Album record combining its id, name, Image list and one music track.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Album(
    val id: Int,
    val images: List<Image>,
    val name: String,
    val music: AlbumMusicData,
)
