/*
 * Value object holding only a name string, so two instances are equal whenever their names match.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventType(
    val name: String
)
