/*
 * Wraps a single Data value as the outermost object of this studio gallery model.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class StudioGalleryAlbum(
    val data: Data
)
