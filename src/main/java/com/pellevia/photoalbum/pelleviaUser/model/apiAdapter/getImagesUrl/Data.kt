/*
 * Wraps the list of Image entries nested inside a RefreshImageUrl.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class Data(
    val images: List<Image>
)
