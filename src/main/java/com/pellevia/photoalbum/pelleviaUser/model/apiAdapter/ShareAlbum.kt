/*
 * Holds a status string, an integer last-update value and a list of albums.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.Album

data class ShareAlbum(
    val status: String,
    val last_updated_at: Int,
    val albums: List<Album>
)
