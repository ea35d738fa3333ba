/*
 * Pairs a numeric event type id with its name as one immutable value.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class EventType(
    val id: Int,
    val name: String
)
