/*
 * Groups the passcode, url and event random id held in PelleviaEvent.url_protection.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class UrlProtection(
    val passcode: Int,
    val pellevia_event_random_id: String,
    val url: String
)
