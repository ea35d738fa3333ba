/*
 * Holds an album's details: AlbumSize, integer album_type, name, a list of AlbumMusic entries, a
 * nullable cover_image and last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class DataX(
    val album_size: AlbumSize,
    val album_type: Int,
    val name: String,
    val music: List<AlbumMusic>,
    val cover_image: CoverAlbumImage?,
    val last_updated_at: Int
)
