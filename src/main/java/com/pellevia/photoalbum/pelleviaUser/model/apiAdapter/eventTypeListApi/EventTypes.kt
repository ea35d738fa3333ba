/*
 * Mutable integer id and name pair; as a data class, its equality compares both properties.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi

data class EventTypes(
    var id: Int,
    var name: String
)
