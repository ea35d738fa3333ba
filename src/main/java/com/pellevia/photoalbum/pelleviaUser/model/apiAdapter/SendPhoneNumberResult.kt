/*
 * Holds a single mutable status string, and nothing else.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SendPhoneNumberResult(
    var status: String
)
