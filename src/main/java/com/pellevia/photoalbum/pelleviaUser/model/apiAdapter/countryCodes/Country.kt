/*
 * Holds one country's name, two code strings and an integer id, with the snake_case property names
 * kept as written.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class Country(
    val country: String,
    val country_code: String,
    val country_short_code: String,
    val id: Int
)
