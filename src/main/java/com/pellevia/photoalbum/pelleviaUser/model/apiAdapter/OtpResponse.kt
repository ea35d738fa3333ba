/*
 * Holds a success message and an error message side by side.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class OtpResponse(
    val success_message: String,
    val error_message: String
)
