/*
 * Top-level wrapper whose pellevia_events list is non-null, though it may be empty.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class UserAndDemoEvent(
    val pellevia_events: List<PelleviaEvent>
)
