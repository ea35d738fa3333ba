/*
 * Immutable value holding one email address string, with data-class equality and copy.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsEmailAddress(
    val address: String
)
