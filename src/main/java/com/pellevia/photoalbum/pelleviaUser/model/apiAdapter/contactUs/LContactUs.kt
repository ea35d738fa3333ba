/*
 * Wraps one string in a var property, so it can be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUs(
    var value: String
)
