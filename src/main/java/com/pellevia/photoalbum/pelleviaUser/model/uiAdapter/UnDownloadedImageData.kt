/*
 * Wraps a list of ImagesId entries, each pairing an image id with its type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class UnDownloadedImageData(
    val image_ids: List<ImagesId>
)
