/*
 * Pairs an integer id with a name, and data-class equality compares both fields together.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventTypeData(
    val id: Int,
    val name: String
)
