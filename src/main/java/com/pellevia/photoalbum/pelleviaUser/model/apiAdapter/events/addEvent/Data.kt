/*
 * Wraps a single Events value under the pellevia_event property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Data(
        val pellevia_event:Events) {
}
