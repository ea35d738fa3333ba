/*
 * Holds the albums list that DemoAlbumResult carries as its data field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class Data(
    val albums: List<Album>
)
