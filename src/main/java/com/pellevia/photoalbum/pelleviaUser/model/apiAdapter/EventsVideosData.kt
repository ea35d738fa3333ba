/*
 * Holds a name, a url string and an integer publishStatus, and none of them may be null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventsVideosData(
    val name: String,
    val url: String,
    val publishStatus: Int
)
