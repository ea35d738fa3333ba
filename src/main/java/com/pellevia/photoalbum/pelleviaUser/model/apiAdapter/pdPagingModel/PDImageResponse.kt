/*
 * Holds one page number together with the list of images on that page.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel

data class PDImageResponse(
    val page: Int,
    val results: List<Image>
) {
    /**
     * Carries the same fields as Image1 plus albumId, and all of them are mutable.
     */
    data class Image(
        var albumId: Int,
        var imageId: Int,
        var imageUrl: String,
        var imageUrlExtension: String,
        var imageTemporaryUrl: String
    )
}
