/*
 * Holds a title, an optional image name and extension, and an image id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class ViewSingleAlbumActivityModel(
    var title: String,
    var image: String?,
    var extension: String?,
    var imageId: Int
)
