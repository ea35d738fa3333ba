/*
 * Immutable wrapper whose only property is the pellevia_event it carries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class AddEventResult(
    val pellevia_event: PelleviaEvent
)
