/*
 * Pairs one Detail with an integer action, an integer last-updated value and a status string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class CommonContactUs(
    val action: Int,
    val detail: Detail,
    val last_updated_at: Int,
    val status: String
)
