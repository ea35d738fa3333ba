/*
 * Pairs an integer id with a name, both read-only after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SubCategory(
    val id: Int,
    val name: String
)
