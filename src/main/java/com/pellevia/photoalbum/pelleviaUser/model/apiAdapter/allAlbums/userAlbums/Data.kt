/*
 * Holds a list of Albums wrappers, each containing one Album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class Data(
    val albums: List<Albums>
)
