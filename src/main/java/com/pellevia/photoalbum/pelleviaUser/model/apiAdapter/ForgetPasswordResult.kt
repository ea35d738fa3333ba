/*
 * Envelope that pairs a ForgetPasswordData payload with status and error message strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ForgetPasswordResult(
    val data: ForgetPasswordData,
    val status_message: String,
    val error_message: String
)
