/*
 * Immutable data class value that pairs an integer id with a name string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class CountryAdapter(
    val id: Int,
    val name: String
)
