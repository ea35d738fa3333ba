/*
 * Describes a listed event, and callers must handle a null cover_image since the cover is
 * optional.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class PelleviaEventListData(
    val cover_image: EventCoverImage?,
    val id: Int,
    val event_category_name: String,
    val login_required: Int,
    val name: String,
    val visibility_count: Int
)
