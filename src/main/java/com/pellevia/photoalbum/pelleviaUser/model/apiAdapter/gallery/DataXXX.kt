/*
 * A flat record of an integer id with a name string and a url string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class DataXXX(
    val id: Int,
    val name: String,
    val url: String
)
