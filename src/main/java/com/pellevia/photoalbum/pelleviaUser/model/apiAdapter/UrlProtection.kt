/*
 * Groups an integer passcode with an event id string and a url string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UrlProtection(
    val passcode: Int,
    val pellevia_event_random_id: String,
    val url: String
)
