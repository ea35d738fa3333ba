/*
 * Mutable image record; every property is var and can be reassigned after creation.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel

data class Image1(
    var imageUrl: String,
    var imageUrlExtension: String,
    var imageId: Int,
    var imageTemporaryUrl: String
)
