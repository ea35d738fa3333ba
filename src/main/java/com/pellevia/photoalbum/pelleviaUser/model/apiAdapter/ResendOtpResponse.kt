/*
 * Pairs a success message with an sms_code that callers must null-check before use.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ResendOtpResponse(
    val success_message: String,
    var sms_code: String?
)
