/*
 * Carries three immutable strings: an error message, an access UUID and an email.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.appBlockResponse

data class AppBlockFromUnAuthorisedUserResponse(
    val error_message: String,
    val access_uuid: String,
    val email: String
)
