/*
 * Immutable value holding one phone number string, with data-class equality and copy.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsPhone(
    val phone_number: String
)
