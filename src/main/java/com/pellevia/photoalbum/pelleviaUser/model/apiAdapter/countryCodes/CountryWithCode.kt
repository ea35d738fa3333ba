/*
 * Immutable value that combines id and name with both code strings, using camelCase property
 * names.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class CountryWithCode(
    val id:Int,
    val name:String,
    val countryCode:String,
    val countryShortCode:String,
)
