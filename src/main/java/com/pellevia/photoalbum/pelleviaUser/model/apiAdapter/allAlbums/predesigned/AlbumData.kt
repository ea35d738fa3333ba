/*
 * One album's details, nesting its image list, event and studio alongside id, name, type and a
 * moved-status integer.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class AlbumData(
    var id: Int,
    val album_name: String,
    val album_type: String,
    val image: List<AlbumImages>,
    val pellevia_event: PelleviaEvent,
    val studio: Studio,
    val album_moved_status: Int,
)
