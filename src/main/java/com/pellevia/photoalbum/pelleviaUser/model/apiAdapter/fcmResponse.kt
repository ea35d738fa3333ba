/*
 * Holds a single success field, typed as a String rather than a Boolean.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class fcmResponse (
    val success: String
    )
