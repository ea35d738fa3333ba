/*
 * Pairs Data with eventType, which is 1 when the constructor omits it.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class EventResult(
        val data:Data,
        val eventType:Int=1) {
}
