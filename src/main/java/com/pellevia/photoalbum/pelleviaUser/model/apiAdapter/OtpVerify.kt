/*
 * Holds only a mutable error message string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class OtpVerify(var error_message: String)
