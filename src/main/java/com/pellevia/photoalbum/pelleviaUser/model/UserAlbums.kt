/*
 * Bundles an action code, an error message, an album list and an integer last-updated value.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class UserAlbums(
    val action: Int,
    val error_message: String,
    val albums: List<Albums>,
    val last_updated_at: Int
)
