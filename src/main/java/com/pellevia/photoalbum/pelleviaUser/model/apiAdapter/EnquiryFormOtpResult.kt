/*
 * Holds one status string. Being a var property, it can be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EnquiryFormOtpResult (
    var status: String
)
