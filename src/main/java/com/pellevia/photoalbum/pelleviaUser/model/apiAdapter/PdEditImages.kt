/*
 * Holds mutable status and importance codes plus a comment string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class PdEditImages(
    var status: Int,
    var comment: String,
    var importanceLevel: Int
)
