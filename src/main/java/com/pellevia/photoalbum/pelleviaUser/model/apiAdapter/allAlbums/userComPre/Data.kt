/*
 * Wraps the albums list carried in a UserCompletedAndPredesigned response's data field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class Data(
    val albums: List<Album>
)
