/*
 * Music file metadata: id, file string, extension, Long size and nullable access type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class AlbumMusicData(
    val id: Int,
    val file: String,
    val extension: String,
    val size: Long,
    val access_type: String?,
)
