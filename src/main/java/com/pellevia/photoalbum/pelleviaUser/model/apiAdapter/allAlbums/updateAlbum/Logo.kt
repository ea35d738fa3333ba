/*
 * Matches AlbumImageId field for field, except that original_size and thumb_size are strings, not
 * numbers.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class Logo(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: String,
    val selected_status: Int,
    val thumb_size: String)
