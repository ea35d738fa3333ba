/*
 * Holds one phone number, kept as a string, with its integer id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class DataXXX(
    val id: Int,
    val phone_number: String
)
