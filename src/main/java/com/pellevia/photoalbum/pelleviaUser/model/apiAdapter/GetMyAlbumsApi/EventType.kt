/*
 * Immutable record of an id and a name, with its timestamps stored as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class EventType(
    val id: Int,
    val name: String,
    val created_at: String,
    val updated_at: String
)
