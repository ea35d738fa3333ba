/*
 * Immutable pair of a profile type string and its url, compared field by field.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class LContactUsSocialProfiles(
    val type: String,
    val url: String
)
