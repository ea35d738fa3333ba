/*
 * Holds the list of Album values under a single albums field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class Data(
    val albums: List<Album>
)
