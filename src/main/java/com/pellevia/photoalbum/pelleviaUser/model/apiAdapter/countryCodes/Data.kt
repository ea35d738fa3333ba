/*
 * Holds the list of Country entries that CountryCodes exposes through its data property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class Data(
    val countries: List<Country>
)
