/*
 * Immutable event record nesting a Studio and a UrlProtection; login_required is typed Int, not
 * Boolean.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class PelleviaEvent(
    val cover_image: String,
    val event_category_name: String,
    val id: Int,
    val login_required: Int,
    val name: String,
    val studio: Studio,
    val url_protection: UrlProtection,
    val visibility_count: Int
)
