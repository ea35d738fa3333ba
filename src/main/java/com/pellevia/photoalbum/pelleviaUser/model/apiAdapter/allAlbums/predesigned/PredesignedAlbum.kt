/*
 * Wraps AlbumData with id and update_status; publish is a var, so it can be changed after
 * construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class PredesignedAlbum(
    val id: Int,
    val update_status: Int,
    var publish: Int,
    val data: AlbumData
)
