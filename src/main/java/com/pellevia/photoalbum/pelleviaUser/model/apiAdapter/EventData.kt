/*
 * Wraps a list of PelleviaEvent entries so they can be passed around as one value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventData(
    val pellevia_events: List<PelleviaEvent>
)
