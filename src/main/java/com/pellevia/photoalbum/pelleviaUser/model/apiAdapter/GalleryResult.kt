/*
 * Wraps the list of gallery entries under a single data field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryResult(
    val data: List<GalleryData>
)
