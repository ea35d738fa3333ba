/*
 * Holds an integer id with name and website strings, compared by value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class DataX(
    val id: Int,
    val name: String,
    val website: String
)
