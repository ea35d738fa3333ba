/*
 * Wrapper whose only content is the list of albums.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class Data(
    val albums: List<Album>
)
