/*
 * Wraps a list of EventTypes entries, each of which carries its own SubCategory list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventData1(
    val event_types: List<EventTypes>
)
