/*
 * Holds one event's date, start and end times as plain strings, alongside its event type and
 * studio id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class PelleviaEvent(
    val date: String,
    val end_time: String,
    val event_type: EventTypeData,
    val id: Int,
    val name: String,
    val start_time: String,
    val studio_id: Int
)
