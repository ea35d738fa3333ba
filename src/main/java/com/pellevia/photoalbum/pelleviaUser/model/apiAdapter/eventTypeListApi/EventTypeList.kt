/*
 * Mutable container of a status string, an action number, an integer last_updated_at and the
 * EventTypes entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.eventTypeListApi

data class EventTypeList(
    var status: String,
    var action: Int,
    var last_updated_at: Int,
    var event_types: List<EventTypes>
)
