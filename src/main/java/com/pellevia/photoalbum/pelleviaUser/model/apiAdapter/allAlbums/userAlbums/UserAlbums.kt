/*
 * Wraps exactly one Data value in its read-only data property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class UserAlbums(
    val data: Data
)
