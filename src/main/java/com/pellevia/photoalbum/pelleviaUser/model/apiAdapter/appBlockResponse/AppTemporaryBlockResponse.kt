/*
 * Carries three immutable strings: an error message, an email and a phone number.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.appBlockResponse

data class AppTemporaryBlockResponse(
    val error_message: String,
    val email: String,
    val phone_number: String
)
