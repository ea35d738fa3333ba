/*
 * Outermost wrapper that reaches the Image list through its Data field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class RefreshImageUrl(
    val data: Data
)
