/*
 * Holds a URL string with an integer id and an integer type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class DataXXXX(
    val id: Int,
    val type: Int,
    val url: String
)
