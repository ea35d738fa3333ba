/*
 * Outer wrapper whose single data property holds the Data object, which carries the list of
 * countries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

data class CountryCodes(
    val data: Data
)
