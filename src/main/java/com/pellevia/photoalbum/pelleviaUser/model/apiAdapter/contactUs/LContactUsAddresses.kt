/*
 * Immutable address record of five string fields and an integer pincode, compared by value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsAddresses(
    val street: String,
    val locality: String,
    val district :String,
    val state: String,
    val country: String,
    val pincode: Int
)
