/*
 * Holds one address as string fields plus an integer id; pincode is a String, so any leading zeros
 * are kept.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Data(
    val city: String,
    val country: String,
    val district: String,
    val id: Int,
    val locality: String,
    val pincode: String,
    val state: String,
    val street: String
)
